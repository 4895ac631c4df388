/*
 * Loads the category list for a tab pager and turns the returned categories into tabs through
 * TabViewPagerHelper. Subclasses supply the loader in createPresenter. bindData builds the tab
 * helper and the loader, and requestData starts the first load through refresh. The loading flag
 * drops overlapping loadPage calls until onDataLoaded or onDataError clears it. An EmptyView
 * covers the pager when there are no categories and reloads when tapped.
 */
package com.jallenia.douqu.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.zallarix.ccplayer.base.BaseTitleBarFragment;
import com.zallarix.ccplayer.base.CommonModelList2;
import com.zallarix.ccplayer.base.TabViewPagerHelper;
import com.zallarix.ccplayer.base.TabViewPagerHelper.ICategory;
import com.zallarix.ccplayer.servicemodules.emptyview.EmptyView;
import com.zallarix.ccplayer.servicemodules.unification.models.BaseUnificationItemModel;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.PagerSlidingTabStripViewPager;
import com.zallarix.widget.headerViewPager.HeaderScrollHelper;
import com.zallarix.widget.util.ToastUtil;
import com.jallenia.douqu.R;
import com.jallenia.douqu.store.models.CategoryModel;

import java.util.ArrayList;
import java.util.List;

public abstract class CategoryTabFragment extends BaseTitleBarFragment implements TabViewPagerHelper.TabCallback,
        PageContract.View2<CommonModelList2<CategoryModel, BaseUnificationItemModel>> {

    protected TabViewPagerHelper tabHelper;
    /**
     * True from the start of loadPage until a data or error callback; while it is true, further
     * loadPage calls are ignored.
     */
    private boolean loading;
    protected PagerSlidingTabStripViewPager viewPager;
    private EmptyView emptyView;
    /**
     * Created in bindData, and loadPage uses it without a check, so loads need bindData to have
     * run.
     */
    private PageContract.Presenter presenter;

    @Override
    protected ViewGroup createWrapperView() {
        return createFrameLayout();
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
    }

    @Override
    protected void findViews(View rootView) {
        super.findViews(rootView);
        viewPager = ((PagerSlidingTabStripViewPager) rootView.findViewById(R.id.tabViewPager));
        this.emptyView = (EmptyView) rootView.findViewById(R.id.emptyView);
        bindEmptyView();
    }

    private void bindEmptyView() {
        // Tapping the empty view runs the same steps as onEmptyViewRetry.
        emptyView.setOnClickListener(v -> {
            setEmptyState(1, View.VISIBLE);
            loadPage(1);
        });
    }

    @Override
    protected void bindData() {
        super.bindData();
        // The pager is bound before the loader is created, so tabs can be filled as soon as a
        // result arrives.
        tabHelper = new TabViewPagerHelper(this, 0);
        tabHelper.setTabLayoutRes(R.layout.tab_top);
        tabHelper.setTabSpacing(ScreenUtil.dpToPx(15.0F), 0);
        tabHelper.bindPager(viewPager, getChildFragmentManager());
        presenter = createPresenter();
    }

    protected abstract PageContract.Presenter createPresenter();

    @Override
    public void requestData() {
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewPager = null;
        if (tabHelper != null) {
            tabHelper.release();
            tabHelper = null;
        }
    }

    public void refresh() {
        loadPage(0);
    }

    /**
     * @param loadFrom 加载方式
     */
    public void loadPage(int loadFrom) {
        // A call made while a request is running is dropped, not queued.
        if (loading) {
            return;
        }
        loading = true;
        presenter.loadPage(loadFrom);
    }

    @Override
    public void onDataLoaded(CommonModelList2<CategoryModel, BaseUnificationItemModel> dataList, boolean reLoad) {
        loading = false;
        // Only the category list decides between tabs and the empty view; getData is checked only
        // for its size.
        if (!dataList.getCategoryList().isEmpty()) {
            setEmptyState(2, View.GONE);
            ArrayList<ICategory> tabs = new ArrayList<ICategory>(dataList.getCategoryList());
            // The indicator is hidden when the item list, not the category list, holds exactly one
            // entry.
            if (dataList.getData().size() == 1 && viewPager != null) {
                viewPager.hideIndicator();
            }
            if (tabHelper != null) {
                // Tabs are rebuilt from the loaded categories, starting at position 0.
                tabHelper.initFragments(0, tabs, true);
            }
        } else {
            setEmptyState(2, View.VISIBLE);
        }
    }

    @Override
    public void onDataError(CommonModelList2<CategoryModel, BaseUnificationItemModel> dataList, String errorMsg, Exception exp) {
        loading = false;
        // On error, the empty view stays hidden when tabs from an earlier load exist; dataList is
        // not read.
        if (tabHelper != null && tabHelper.isCategoriesEmpty()) {
            setEmptyState(2, View.VISIBLE);
        } else {
            setEmptyState(2, View.GONE);
        }
        if (getActivity() != null) {
            // The message is shown only while the fragment is attached to an activity.
            ToastUtil.showToast(getActivity(), errorMsg);
        }
    }

    @Override
    protected void setListeners() {
        super.setListeners();
    }

    protected ICategory getSelectedCategory() {
        // Returns null here; subclasses may override it.
        return null;
    }

    private View.OnClickListener retryClickListener = v -> onEmptyViewRetry(v);

    private void onEmptyViewRetry(View v) {
        setEmptyState(1, View.VISIBLE);
        loadPage(1);
    }

    /**
     * Sets the visibility, then passes both values and the retry listener to the EmptyView; does
     * nothing before findViews has run.
     */
    private void setEmptyState(int emptyState, int viState) {
        if (emptyView == null) {
            return;
        }
        emptyView.setVisibility(viState);
        emptyView.showStatus(emptyState, viState, retryClickListener);
    }

    @Override
    protected void onStateRestored(Bundle outState) {
        super.onStateRestored(outState);
        // Tab state is saved into the given bundle only once the pager view exists.
        if (viewPager == null) {
            return;
        }

        if (tabHelper != null) {
            tabHelper.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onRestoreState(@NonNull Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // Tab state is restored only once the pager view exists.
        if (viewPager == null) {
            return;
        }

        if (tabHelper != null) {
            tabHelper.onViewStateRestored(savedInstanceState);
        }
    }

    @Override
    public TabViewPagerHelper.TabFragment createFragment(ICategory category, List<Fragment> fragmentList) {
        // Reuses fragments instead of creating them: each call takes and removes the first entry
        // of fragmentList. The list must therefore hold one fragment for each call, and each must
        // implement TabFragment.
        return (TabViewPagerHelper.TabFragment) fragmentList.remove(0);
    }

    @Override
    public void onTabSelected(ICategory category, TabViewPagerHelper.TabFragment fragment, boolean isSelected, int position) {
        // Always binds with type 0 and the notify flag set, which calls the four-argument
        // bindCategory of the tab fragment.
        fragment.bindCategory(0, category, isSelected, true);
    }

    @Override
    protected void onChildFragmentAttached(Fragment childFragment) {
        super.onChildFragmentAttached(childFragment);
    }

    @Override
    public String getFragmentTag() {
        return "dm_home_page";
    }

    @Override
    public void bindScrollable(HeaderScrollHelper.ScrollableContainer scrollableContainer) {

    }
}
