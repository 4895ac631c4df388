/*
 * Shows the IM blacklist in a pull list. bindData binds an adapter over a shared list, then asks
 * the friendship presenter for the blacklisted user ids. Each returned id is wrapped as a
 * ChatSessionInfo of type 1 and appended to that same list before the loading state is cleared. On
 * failure, the SDK's error text is shown and the empty view is refreshed instead.
 */
package com.jallenia.douqu.session;

import android.os.Bundle;

import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.util.ToastUtil;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter;
import com.jallenia.douqu.R;

import java.util.ArrayList;
import java.util.List;

/**
 *  黑名单界面实现
 */
public class BlacklistActivity extends BaseXListViewActivity<ChatSessionInfo>  {

    /**
     * The adapter holds this same list, so entries appended here are what the screen displays.
     */
    private List<ChatSessionInfo> blacklistItems = new ArrayList<ChatSessionInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_title_bar_xlistview);
    }

    @Override
    protected void findViews() {
        super.findViews();
    }

    @Override
    protected void bindData() {

        // The adapter is set before the base binding runs and before the request starts.
        setListAdapter(new BlackListAdapter(this, blacklistItems));
        super.bindData();
        titleBar.setViewType(TitleBar.TitleBarViewType.RIGHT_EMPTY);
        titleBar.setTitle(R.string.blacklist);

        FriendshipManagerPresenter.getBlackList(new TIMValueCallBack() {
            @Override
            public void onSuccess(Object data) {

                // The success payload is cast to a list of user id strings.
                List<String> blacklist= (List<String>) data;
                addBlacklistEntries(blacklist);
            }

            @Override
            public void onError(int code, String desc) {

                // On error, the SDK's description is shown as a toast and the loading state is hidden.
                ToastUtil.showToastMessage(desc);
                hideLoading();
                updateEmptyView();
            }

            // Appends rather than replaces, so each call adds its ids after those already present.
            // Every entry is marked type 1.
            public void addBlacklistEntries(List<String> entries){


                for(int i =0; i < entries.size(); i ++){

                    ChatSessionInfo entry = new ChatSessionInfo();
                    entry.setType(1);
                    entry.setUserId(entries.get(i));
                    blacklistItems.add(entry);
                }
                hideLoading();
                updateEmptyView();
            }

        });
    }

    @Override
    protected void setListeners() {
        super.setListeners();
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
    }

    @Override
    protected String getEmptyText() {
        // Text shown when the list is empty.
        return "暂无黑名单用户";
    }
}
