/*
 * Lists downloaded voice packages from MatchManager in a vertical refreshable list. bindData sets
 * the adapter over downloadedPackages, registers with EventBus and loads page 0. Refresh and
 * load-more both go through loadPage, which clears the shared list on page 0 and appends up to 20
 * packages for the requested page. A PackageDeleteEvent switches the screen to the empty message.
 * On stop, the quick voice list is saved when the adapter reports a removal.
 */
package com.jallenia.douqu.store.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.zallarix.widget.TitleBar;
import com.jallenia.douqu.R;
import com.jallenia.douqu.MatchManager;
import com.jallenia.douqu.base.BaseNewRefreshViewActivity;
import com.jallenia.douqu.store.models.VoicePackageModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import event.PackageDeleteEvent;

/**
 * 下载列表页
 */
public class VoiceDownloadedActivity extends BaseNewRefreshViewActivity<VoicePackageModel> {
    private int pageIndex;
    /**
     * The adapter holds this same list, so loadPage edits it in place rather than replacing it.
     */
    private List<VoicePackageModel> downloadedPackages = new ArrayList<>();

    public static void launch(Context context) {
        Intent intent = new Intent(context, VoiceDownloadedActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycle_refresh_view);
    }

    @Override
    protected void bindData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        setAdapter(new VoicePackageAdapter(this, downloadedPackages, "download"));
        super.bindData();
        titleBar.setViewType(TitleBar.TitleBarViewType.RIGHT_EMPTY);
        titleBar.setTitle("下载管理");

        EventBus.getDefault().register(this);
        loadPage(0);
    }


    @Override
    protected void startRefresh() {
        super.startRefresh();
        pageIndex = 0;
        loadPage(pageIndex);
    }

    @Override
    protected void startLoad() {
        super.startLoad();
        loadPage(pageIndex);
    }

    /**
     * The parameter shadows the pageIndex field; page 0 starts the list over and any other page
     * appends to it.
     */
    private void loadPage(int pageIndex) {
        if (pageIndex == 0){
            downloadedPackages.clear();
        }

        downloadedPackages.addAll(MatchManager.getInstance().getVoicePackagesPage(pageIndex, 20));

        // Below index 20 both refresh and load-more are turned off, and from 20 on only load-more
        // is enabled.
        if (pageIndex < 20){
            getRefreshView().setEnableRefresh(false);
            getRefreshView().setEnableLoadMore(false);
        } else {
            getRefreshView().setEnableRefresh(false);
            getRefreshView().setEnableLoadMore(true);
        }
        showEmptyState();
        finishLoadMore();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceived(PackageDeleteEvent event) {
        if (event == null) {
            return;
        }
        showEmptyMessage("");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in bindData.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        VoicePackageAdapter adapter = (VoicePackageAdapter) getAdapter();
        if (adapter != null && adapter.isRemoved()){
            MatchManager.getInstance().saveQuickVoice();
        }
    }
}
