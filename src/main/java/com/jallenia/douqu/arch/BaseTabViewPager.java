/*
 * Shows a row of category tabs whose categories come from a presenter, with an optional empty view
 * for empty and failed loads. onInitView finds the empty view, then initPager builds and binds the
 * tab helper, creates the presenter and requests page 0. Results arrive through onDataLoaded or
 * onDataError, which both clear the isLoading flag that loadPage sets, so at most one request is
 * in flight. Tapping the empty view or its retry control reloads page 1, and onDestroy releases
 * the helper and drops the pager.
 */
package com.jallenia.douqu.arch;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.BindView;

import com.zallarix.ccplayer.base.CommonModelList2;
import com.zallarix.ccplayer.base.TabViewPagerHelper;
import com.zallarix.ccplayer.servicemodules.emptyview.EmptyView;
import com.zallarix.ccplayer.servicemodules.unification.models.BaseUnificationItemModel;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.PagerSlidingTabStripViewPager;
import com.zallarix.widget.headerViewPager.HeaderScrollHelper;
import com.zallarix.widget.util.ToastUtil;
import com.jallenia.douqu.R;
import com.jallenia.douqu.base.PageContract;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTabViewPager extends BaseViewDelegate<CommonBaseViewModel, ICommon.IBaseEntity> implements TabViewPagerHelper.TabCallback, PageContract.View2<CommonModelList2<TabViewPagerHelper.ICategory, BaseUnificationItemModel>> {
    private EmptyView emptyView;
    /**
     * Lets only one request run at a time; both onDataLoaded and onDataError clear it.
     */
    private boolean isLoading;

    @BindView(R.id.tabViewPager)
    protected PagerSlidingTabStripViewPager mPagerSlidingTabStripViewPager;
    private View.OnClickListener retryClickListener;
    protected PageContract.Presenter loader;
    protected Context context3;
    protected abstract PageContract.Presenter createPresenter();

    protected TabViewPagerHelper tabViewPagerHelper;

    @Override
    protected boolean needsViewModel() { return false; }

    public BaseTabViewPager() {
        // Built once here so every updateTime call passes the same listener to the empty view.
        retryClickListener = v -> onRetryClick(v);
    }

    private void onRetryClick(View v) {
        // Shows status type 1 with a visible empty view before asking for page 1; the request is
        // dropped if one is still running.
        updateTime(1, View.VISIBLE);
        loadPage(1);
    }

    @Override
    protected void onInitView(LifecycleOwner owner, LinkModel linkModel, View view) {
        // Looked up before initPager because the first load may call updateTime; if the layout has
        // no emptyView, every status update is skipped.
        emptyView = view.findViewById(R.id.emptyView);
        bindEmptyView();
        initPager();
    }

    private void bindEmptyView(){
        if (emptyView == null){
            return;
        }
        emptyView.setOnClickListener(v ->{
            onEmptyViewClick(v);
        });
    }
    private void onEmptyViewClick(View v) {
        updateTime(1, View.VISIBLE);
        loadPage(1);
    }


    protected void initPager() {
        tabViewPagerHelper = new TabViewPagerHelper(this, 0);
        tabViewPagerHelper.setTabLayoutRes(R.layout.tab_top);
        tabViewPagerHelper.setTabSpacing(ScreenUtil.dpToPx(15.0F), 0);
        // The helper must be bound to the pager before the presenter is created and loadData runs,
        // since onDataLoaded hands categories to it.
        tabViewPagerHelper.bindPager(mPagerSlidingTabStripViewPager, fragmentManager);
        // loadPage calls loader directly, so it has to be set before loadData.
        loader = createPresenter();
        loadData();
    }

    public void loadData (){
        loadFirstPage();
    }

    @Override
    public void bindScrollable(HeaderScrollHelper.ScrollableContainer scrollableContainer) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPagerSlidingTabStripViewPager = null;
        if (tabViewPagerHelper != null) {
            tabViewPagerHelper.release();
            tabViewPagerHelper = null;
        }
    }
    //------------------------------------TabViewPagerHelper.TabCallback----------------
    protected TabViewPagerHelper.ICategory getDefaultCategory() {
        return null;
    }

    @Override
    public TabViewPagerHelper.TabFragment createFragment(TabViewPagerHelper.ICategory ICategory, List<Fragment> reuseList) {
        // Expects reuseList to hold at least one fragment: it takes out and returns the first one,
        // so the list shrinks by one per call.
        return (TabViewPagerHelper.TabFragment) reuseList.remove(0);
    }

    @Override
    public void onTabSelected(TabViewPagerHelper.ICategory ICategory, TabViewPagerHelper.TabFragment fragment, boolean reuse, int oldSize) {
        // Binds the category at position 0 and passes the reuse flag through; oldSize is not used.
        fragment.bindCategory(0, ICategory, reuse, true);
    }
    //-------------------------------------loaddata----------------------------
    public void loadFirstPage() { loadPage(0); }

    public void loadPage(int page) {
        // A call made while a request is pending is ignored, not queued; for example, tapping
        // retry twice quickly sends one request.
        if (isLoading) {
            return;
        }
        isLoading = true;
        loader.loadPage(page);

    }

    //-------------------------------View----------------------------
    @Override
    public void onDataLoaded(CommonModelList2<TabViewPagerHelper.ICategory, BaseUnificationItemModel> dataModel, boolean append) {
        isLoading = false;
        // A non-empty category list hides the empty view and rebuilds the tabs; an empty one shows
        // the empty view and leaves the existing tabs in place.
        if (!dataModel.getCategoryList().isEmpty()) {
            updateTime(2, View.GONE);
            // Copied so the helper gets its own list instead of the model's.
            List<TabViewPagerHelper.ICategory> categories = new ArrayList<>(dataModel.getCategoryList());
            // Counts getData() items, not categories: exactly one item hides the tab indicator.
            if (dataModel.getData().size() == 1) {
                mPagerSlidingTabStripViewPager.hideIndicator();
            }
            if (tabViewPagerHelper != null) {
                tabViewPagerHelper.initFragments(0, categories, true);
            }
        }else {
            updateTime(2, View.VISIBLE);
        }
    }

    @Override
    public void onDataError(CommonModelList2<TabViewPagerHelper.ICategory, BaseUnificationItemModel> stringCommonModelList2, String message, Exception exception) {
        isLoading = false;
        // The empty view stays only when the helper exists with no categories; if the helper is
        // gone or already has tabs, the view is hidden and the message appears as a toast over the
        // current tabs.
        if ((tabViewPagerHelper != null) && (tabViewPagerHelper.isCategoriesEmpty())){
            updateTime(2, View.VISIBLE);
        }else{
            updateTime(2, View.GONE);
        }
        ToastUtil.showToastMessage(message);
    }



    @Override
    public Context getContext() { return context3; }

    /**
     * Sets the empty view's visibility from retryIcon, then passes that same value, the type and
     * the shared retry listener to showStatus.
     */
    private void updateTime(int type, int retryIcon){
        if (emptyView == null){
            return;
        }
        emptyView.setVisibility(retryIcon);
        emptyView.showStatus(type, retryIcon, retryClickListener);
    }

    //------------------------------------save restore---------------------------
    @Override
    public void restoreState(Bundle bundle) {
        // Restores through the helper only; the currentIndex written by saveState is not read
        // here.
        if (tabViewPagerHelper != null) {
            tabViewPagerHelper.onViewStateRestored(bundle);
        }
    }

    @Override
    public void saveState(@NonNull Bundle state) {
        super.saveState(state);
        // After onDestroy the pager is null, so nothing is written.
        if (mPagerSlidingTabStripViewPager == null) {
            return;
        }
        state.putInt("currentIndex", mPagerSlidingTabStripViewPager.getCurrentItem());
    }

}
