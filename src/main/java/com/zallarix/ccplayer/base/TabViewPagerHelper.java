/*
 * Keeps a ViewPager of category pages and its tab indicator in step with a list of categories. The
 * caller first binds an indicator and pager, then passes categories to initFragments, which drops
 * duplicates and hands the list to TabDataManager to get one TabFragment per category, then binds
 * each fragment with the current data id. The first population installs the adapter and a
 * page-change listener, and later ones refresh the adapter and rebind. The selected position lives
 * in currentIndex, is applied to the pager through posted calls, and is saved to and restored from
 * a Bundle. TabCallback hears about tab selection and about the scrollable container of the
 * current page.
 */
package com.zallarix.ccplayer.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app2.AppContext;

import com.zallarix.ccplayer.servicemodules.RedPoint;
import com.zallarix.util.AnalyticsUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.PagerSlidingTabStripViewPager;
import com.zallarix.widget.headerViewPager.HeaderScrollHelper;
import com.zallarix.widget.util.ViewUtil;
import com.lzy.okgo.cache.CacheManager;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.umeng.analytics.MobclickAgent;
import com.jallenia.douqu.R;

import java.io.Serializable;
import java.util.List;

public class TabViewPagerHelper {

    private static final String TAG = "ViewPagerHelper";

    /**
     * Position last passed to highlightTab; -1 means no tab has been highlighted yet, so the first
     * call has no earlier tab to restyle.
     */
    protected int highlightedIndex = -1;

    /**
     * 分类数据管理器
     */
    private TabDataManager dataManager;
    private TabCallback callback;
    /**
     * Id passed to every bindCategory call; it is saved under "id" and read back on restore.
     */
    private int dataId;

    /**
     * 上一次选中的页面位置
     */
    private int lastSelectedIndex;
    /**
     * Refresh flag passed to bindCategory on later populations and by loadData; the first
     * population clears it.
     */
    private boolean forceRefresh = false;

    private int tabLayoutRes = R.layout.item_tab_bar;
    /**
     * Number of tabs that share the screen width; a value of 0 or less leaves tab widths to the
     * tab layout.
     */
    private int columnCount = -1;
    private boolean showDivider = true;

    /**
     * 当前选中的tab
     */
    private int currentIndex;
    /**
     * 指标视图Tab间距
     */
    private int tabSpacing;
    /**
     * 指标视图Tab间距偏移量
     */
    private int tabOffset;
    /**
     * Passed to both TabDataManager and the fragment adapter's superclass.
     */
    private int behavior;

    /**
     * ViewPager
     */
    protected ViewPager viewPager;

    /**
     * 指标视图
     */
    protected Indicator indicatorView;

    /**
     * 是否已恢复视图状态
     */
    private boolean stateRestored;

    protected IndicatorViewPager indicatorViewPager;

    protected FragmentManager fragmentManager;


    public TabViewPagerHelper(TabCallback callback) {
        this(callback, 0);
    }

    /**
     * The default spacing is 10 dp converted to pixels, with no offset.
     */
    public TabViewPagerHelper(TabCallback callback, int behavior) {
        this.callback = callback;
        dataManager = new TabDataManager(callback, behavior);
        tabOffset = 0;
        tabSpacing = ScreenUtil.dpToPx(10.0F);
        this.behavior = behavior;
    }

    /**
     * A positive columnCount makes every tab view 1/columnCount of the shorter screen side wide.
     */
    public TabViewPagerHelper(TabCallback callback, int behavior, int columnCount) {
        this(callback, behavior);
        this.columnCount = columnCount;
    }

    public void setTabSpacing(int tabSpacing, int tabOffset) {
        this.tabSpacing = tabSpacing;
        this.tabOffset = tabOffset;
    }

    /**
     * The IndicatorViewPager is built only on the first call. Later calls keep that wrapper but
     * replace the stored indicator, pager and manager. The offscreen limit starts at 1 and is
     * raised to the category count by initFragments.
     */
    public void bindIndicator(Indicator indicatorView, ViewPager viewPager,
                              FragmentManager fragmentManager) {
        if (indicatorViewPager == null) {
            indicatorViewPager = new IndicatorViewPager(indicatorView, viewPager);
        }
        indicatorViewPager.setClickIndicatorAnim(false);
        this.indicatorView = indicatorView;
        this.viewPager = viewPager;
        this.fragmentManager = fragmentManager;
        if (viewPager != null) {
            viewPager.setOffscreenPageLimit(1);
        }
        dataManager.setFragmentManager(fragmentManager);
    }

    /**
     * Takes the indicator wrapper and tab strip from the composite widget instead of building a
     * wrapper.
     */
    public void bindPager(PagerSlidingTabStripViewPager viewPager,
                          FragmentManager fragmentManager) {

        indicatorViewPager = viewPager.getIndicatorViewPager();
        indicatorViewPager.setClickIndicatorAnim(false);
        indicatorView = viewPager.getPagerSlidingTabStrip();

        this.viewPager = viewPager.getViewPager();

        this.fragmentManager = fragmentManager;
        if (this.viewPager != null) {
            this.viewPager.setOffscreenPageLimit(1);
        }
        dataManager.setFragmentManager(fragmentManager);
    }

    /**
     * Same as the four-argument overload with useSetOffscreenPageLimit set to false.
     */
    public void initFragments(int id, List<ICategory> categories, boolean force) {
        initFragments(false, id, categories, force);
    }

    /**
     * 更新分类信息
     *
     * @param categories      分类
     * @param forceRefresh    是否强制刷新
     */
    public void initFragments(boolean useSetOffscreenPageLimit, int id,
                              List<ICategory> categories,
                              boolean forceRefresh) {

        // With no pager bound, nothing is stored, not even the categories.
        if (viewPager == null) {
            return;
        }

        if (AppLogger.isDebugEnabled()) {
            // The size logged is that of the categories already held, read before the new list is
            // applied.
            AppLogger.logDebug(TAG, "initFragment id = " + id + " categories size = " + dataManager.getCategories().size() + " forceRefresh = " + forceRefresh);
        }

        // Changes the caller's list in place, so the caller sees the shortened list too.
        removeDuplicateCategories(categories);

        this.dataId = id;
        this.forceRefresh = forceRefresh;
        // 预加载页面
        viewPager.setOffscreenPageLimit(categories.size());
        populateFragments(categories, viewPager);
    }

    /**
     * Keeps the first of any entries that share a non-empty category type or a positive key, and
     * keeps the list order. Because && binds tighter than ||, either match is enough. The inner
     * index moves on only when nothing was removed, since a removal shifts the next entry into
     * slot i. Keys [3, 5, 3] become [3, 5]. Entries with key 0 and an empty type are never
     * removed.
     */
    private void removeDuplicateCategories(List<ICategory> categories) {
        for (int index = 0; index < categories.size(); index++) {
            ICategory category = categories.get(index);
            for (int i = index + 1; i < categories.size(); ) {
                boolean shouldRemove = !TextUtils.isEmpty(category.getCategoryType())
                    && TextUtils.equals(category.getCategoryType(), categories.get(i).getCategoryType())
                    || category.getKey() > 0 && category.getKey() == categories.get(i).getKey();

                if (shouldRemove) {
                    categories.remove(i);
                } else {
                    i++;
                }
            }
        }
    }

    /**
     * 填充栏目页
     */
    private void populateFragments(List<ICategory> categories, @NonNull final ViewPager viewPager) {
        try {
            // Every fragment is first bound with isForward false, whichever branch follows.
            dataManager.setCategories(categories);
            final List<TabFragment> fragments = dataManager.getFragments();
            final List<ICategory> categoryList = dataManager.getCategories();
            for (int i = 0; i < fragments.size(); i++) {
                fragments.get(i).bindCategory(dataId, categoryList.get(i), false);
            }
            final IndicatorViewPager indicatorViewPager = this.indicatorViewPager;
            // A null adapter marks the first population, so the listener below is added only once.
            // It keeps the fragment and category lists fetched in this call.
            if (viewPager.getAdapter() == null) {
                // Cleared so that the stored flag reads false after the first population.
                forceRefresh = false;
                indicatorViewPager.setAdapter(createAdapter());
                // Posted so the selection runs on the main looper after this setup returns and the
                // new adapter is in place.
                postSelectCurrentTab();
                // 监听栏目页切换事件
                viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

                    @Override
                    public void onPageSelected(final int position) {
                        // Hide and show callbacks run only when the page really changes and the
                        // old index is still in range. Going from 0 to 2 hides fragment 0, shows
                        // fragment 2 and stores 2. onTabSelected and currentIndex are updated on
                        // every call, even when nothing changed.
                        if (lastSelectedIndex != position && lastSelectedIndex < fragments.size()) {
                            final TabFragment lastFragment = fragments.get(lastSelectedIndex);
                            final TabFragment currentFragment = fragments.get(position);

                            if (lastFragment instanceof TabVisibilityListener) {
                                ((TabVisibilityListener) lastFragment).onPageHide();
                            }

                            if (currentFragment instanceof TabVisibilityListener) {
                                ((TabVisibilityListener) currentFragment).onPageShow();
                            }
                            lastSelectedIndex = position;
                        }

                        callback.onTabSelected(categoryList.get(position), fragments.get(position), false, position);
                        currentIndex = position;
                    }
                });
            } else {
                // getItemPosition returns POSITION_NONE, so this rebuilds every page, not just the
                // changed ones.
                indicatorViewPager.notifyDataSetChanged();
                postSelectCurrentTab();

                // 更新栏目页数据
                for (int i = 0; i < fragments.size(); i++) {
                    // A second binding with the stored refresh flag, marking only the page the
                    // pager currently shows.
                    fragments.get(i).bindCategory(dataId, categoryList.get(i), forceRefresh, i == viewPager.getCurrentItem());
                }
            }

            // Assumes currentIndex is within the fragment list; otherwise the lookup throws and
            // the catch below handles it.
            if (!fragments.isEmpty()
                && fragments.get(currentIndex) instanceof HeaderScrollHelper.ScrollableContainer) {
                callback.bindScrollable((HeaderScrollHelper.ScrollableContainer) fragments.get(currentIndex));
            }

            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug(TAG, "initColumnFragmentData currentIndex = " + currentIndex + " forceRefresh = " + forceRefresh);
            }
        } catch (Exception e) {
            // Any failure while populating is logged only in debug builds, and then the OkGo cache
            // manager is cleared.
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logWarnTrace(TAG, e);
            }
            CacheManager.INSTANCE.clear();
        }
    }

    /**
     * Subclasses can override this to supply their own adapter for the first population.
     */
    @NonNull
    protected TabFragmentAdapter createAdapter() {

        return new TabFragmentAdapter(fragmentManager);
    }

    private void selectCurrentTab() {

        indicatorViewPager.setCurrentItem(currentIndex, false);
    }

    /**
     * The runnable reads currentIndex when it runs, not when it is posted, so a later
     * setCurrentIndex wins. It switches pages without animation and needs indicatorViewPager to be
     * bound, so it must not run after release().
     */
    public void postSelectCurrentTab() {

        indicatorViewPager.getViewPager().post(this::selectCurrentTab);
    }

    /**
     * The checks are made both before posting and when the runnable runs, since categories or
     * fragments may change in between.
     */
    public void postSelectFirstTab() {

        if (getCategories() == null || getCategories().isEmpty()
            || fragmentManager.getFragments() == null || fragmentManager.getFragments().isEmpty()) {
            return;
        }

        indicatorViewPager.getViewPager().post(this::notifyFirstTabSelected);
    }

    private void notifyFirstTabSelected() {

        if (getCategories() == null || getCategories().isEmpty()
            || fragmentManager.getFragments() == null || fragmentManager.getFragments().isEmpty()) {
            return;
        }

        // Takes the first fragment from the FragmentManager, not from the data manager, and casts
        // it to TabFragment.
        callback.onTabSelected(getCategories().get(0), (TabFragment) fragmentManager.getFragments().get(0), false, 0);
    }


    public int getTabLayoutRes() {
        // A layout id of 0 falls back to the default tab layout.
        return tabLayoutRes == 0 ? R.layout.item_tab_bar : tabLayoutRes;
    }

    public void setTabLayoutRes(int tabLayoutRes) {
        this.tabLayoutRes = tabLayoutRes;
    }

    public List<TabFragment> getFragments() {
        return dataManager.getFragments();
    }

    public List<ICategory> getCategories() {
        return dataManager.getCategories();
    }

    public void registerFragment(Fragment fragment) {
        dataManager.register(fragment);
    }

    /**
     * Overriding this changes the key used both when saving and when restoring the index.
     */
    protected String getIndexKey() {
        return "currentIndex";
    }

    public void onSaveInstanceState(Bundle outState) {
        if (dataManager != null) {
            dataManager.saveState(outState);
        }

        outState.putInt("id", dataId);
        if (viewPager != null) {
            // The index is saved only while a pager is bound; otherwise getInt returns 0 on
            // restore.
            outState.putInt(getIndexKey(), getCurrentIndex());
        }
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(TAG, "handleOnSaveInstanceState currentIndex = " + currentIndex);
        }
    }

    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // Set even when there is no saved state.
        stateRestored = true;
        if (savedInstanceState == null) {
            return;
        }

        // Read into a local first; the field is only changed by setCurrentIndex at the end, so the
        // log below prints the old index.
        int currentIndex = savedInstanceState.getInt(getIndexKey());

        if (dataManager != null) {
            dataManager.restoreState(savedInstanceState);
        }

        dataId = savedInstanceState.getInt("id");

        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(TAG, "onViewStateRestored currentIndex = " + this.currentIndex + " id = " + dataId);
        }

        // Posts the selection, so indicatorViewPager must already be bound.
        setCurrentIndex(currentIndex);
    }

    @Nullable
    public TabFragment getCurrentFragment() {

        if (viewPager == null) {
            return null;
        }

        // Uses the pager's current item, which can differ from currentIndex until a posted
        // selection has run.
        return getFragmentAt(viewPager.getCurrentItem());
    }

    @Nullable
    public ICategory getCurrentCategory() {
        if (viewPager == null) {
            return null;
        }

        return getCategoryAt(viewPager.getCurrentItem());
    }

    public TabFragment getFragmentAt(int index) {

        return dataManager == null ? null : dataManager.getFragmentAt(index);
    }

    /**
     * Compares keys only and returns the first fragment whose category has the same key; category
     * must not be null.
     */
    public TabFragment findFragment(ICategory category) {
        if (dataManager == null) {
            return null;
        }

        for (TabFragment fragment : dataManager.getFragments()) {
            ICategory fragementCategory = fragment.getCategory();
            if (fragementCategory != null && fragementCategory.getKey() == category.getKey()) {
                return fragment;
            }
        }
        return null;
    }

    public ICategory getCategoryAt(int index) {

        return dataManager == null ? null : dataManager.getCategoryAt(index);
    }

    public void notifyCurrentFragmentVisible() {

        // Returns early when there is no pager, no categories or no fragments, so the lookup below
        // has items to index into.
        if (viewPager == null || isCategoriesEmpty() || dataManager.getFragments().isEmpty()) {
            return;
        }

        final TabFragment fragment = dataManager.getFragments().get(viewPager.getCurrentItem());
        if (fragment != null) {
            fragment.onShow();
        }


    }

    public void dispatchUserVisibleHint(boolean visible) {
        for (TabFragment fragment : dataManager.getFragments()) {
            fragment.setUserVisible(visible);
        }
    }

    /**
     * Every fragment must implement TabModeFragment, because each one is cast to it without a
     * check.
     */
    public void changeMode() {

        for (TabFragment fragment : dataManager.getFragments()) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug(TAG, "changeMode fragment = " + fragment);
            }

            ((TabModeFragment) fragment).changeMode();
        }
    }

    /**
     * Rebinds the fragments that already exist with the new id and refresh flag. It does nothing
     * before categories are populated. The index guard skips any fragments beyond the category
     * count.
     */
    public void loadData(int id, boolean refreshIfExist) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(TAG, "getData id = " + id);
        }

        List<ICategory> categories = dataManager.getCategories();
        if (viewPager == null || categories.size() == 0) {
            return;
        }

        this.dataId = id;
        this.forceRefresh = refreshIfExist;

        int index = 0;
        for (TabFragment fragment : dataManager.getFragments()) {
            if (index < categories.size()) {
                fragment.bindCategory(dataId, categories.get(index), forceRefresh, index == viewPager.getCurrentItem());
                ++index;
            }
        }
    }


    /**
     * Null input counts as unchanged, and a size difference counts as changed. At equal sizes, key
     * and name are compared pair by pair, so order matters: [A(1), B(2)] against [B(2), A(1)]
     * differs at index 0 and returns true.
     */
    public boolean isCategoriesChanged(List<ICategory> newCategories) {

        if (newCategories == null) {
            return false;
        }

        List<ICategory> categories = dataManager.getCategories();
        int currentSize = categories.size();
        int newSize = newCategories.size();
        boolean isChanged = true;
        if (currentSize == newSize) {
            for (int i = 0; i < newSize; i++) {
                if (categories.get(i).getKey() != newCategories.get(i).getKey() || !TextUtils.equals(categories.get(i).getName(), newCategories.get(i).getName())) {
                    return true;
                }
            }
            isChanged = false;
        }
        return isChanged;
    }

    public boolean isCategoriesEmpty() {

        return dataManager.getCategories().isEmpty();
    }

    public int getCurrentIndex() {

        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {

        this.currentIndex = currentIndex;
        postSelectCurrentTab();
    }

    /**
     * Needs a ScrollIndicatorView. The given tab's text gets a transparent background and the
     * previously highlighted tab gets bg_elite. Highlighting 2 and then 4 leaves tab 4
     * transparent, tab 2 elite and highlightedIndex at 4.
     */
    public void highlightTab(int position) {

        ScrollIndicatorView scrollIndicatorView = (ScrollIndicatorView) indicatorView;
        View view = scrollIndicatorView.getItemView(position);

        if (view != null) {
            view.findViewById(R.id.tabBarTextView).setBackgroundResource(R.color.transparent);
        }


        if (highlightedIndex > -1 && highlightedIndex != position) {
            view = scrollIndicatorView.getItemView(highlightedIndex);

            if (view != null) {
                view.findViewById(R.id.tabBarTextView).setBackgroundResource(R.drawable.bg_elite);
            }
        }

        highlightedIndex = position;
    }

    public void notifyIndicatorDataChanged() {
        indicatorView.getIndicatorAdapter().notifyDataSetChanged();
    }

    @Nullable
    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Needs a FixedIndicatorView. A tab is matched by the category stored as its text view's tag
     * in getViewForTab, compared by key, and only the first match is updated, using the red point
     * of the category passed in.
     */
    public void updateRedPoint(ICategory category) {
        FixedIndicatorView indicator = (FixedIndicatorView) indicatorViewPager.getIndicatorView();
        int childCount = indicator.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ICategory tabCategory = (ICategory) ((TextView) indicator.getChildAt(i).findViewById(R.id.tabBarTextView)).getTag();
            if (category.getKey() == tabCategory.getKey()) {
                RedPoint redPoint = category.getRedPoint();
                RedPoint.handleRedPointView((TextView) indicator.getChildAt(i).findViewById(R.id.redPointView), redPoint);
                break;
            }
        }
    }

    /**
     * Child i is paired with category i, so the tab views must be in category order.
     */
    public void updateAllRedPoints() {
        FixedIndicatorView indicator = (FixedIndicatorView) indicatorViewPager.getIndicatorView();
        int childCount = indicator.getChildCount();
        for (int i = 0; i < childCount; i++) {
            RedPoint.handleRedPointView((TextView) indicator.getChildAt(i).findViewById(R.id.redPointView), getCategoryAt(i).getRedPoint());
        }
    }

    /**
     * Ends page tracking for every category; any throwable is logged in debug builds and otherwise
     * ignored.
     */
    public void reportPageEnd() {
        try {
            for (ICategory category : getCategories()) {
                MobclickAgent.onPageEnd(category.getAnalyticsEventKey());
            }

        } catch (Throwable e) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logWarnTrace(AnalyticsUtil.TAG, e);
            }
        }
    }

    public void reportPageStart() {
        // Starts tracking only the current category, which needs a bound pager and a category at
        // its current item.
        MobclickAgent.onPageStart(getCurrentCategory().getAnalyticsEventKey());
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    /**
     * Drops only the view references; the fragment manager, data manager and callback are kept.
     */
    public void release() {
        viewPager = null;
        indicatorView = null;
        indicatorViewPager = null;
    }

    public void setUserVisibleHint(boolean isUserVisible) {
        // Goes through the data manager, while dispatchUserVisibleHint calls setUserVisible on
        // each fragment directly.
        dataManager.setUserVisible(isUserVisible);
    }

    /**
     * Category entry; its key identifies it in dedupe, fragment lookup, change checks and red
     * point updates.
     */
    public interface ICategory extends Serializable {

        int getKey();

        RedPoint getRedPoint();

        String getCategoryType();

        String getName();

        String getAnalyticsEventKey();

        int getId();
    }

    public interface TabCallback {

        TabFragment createFragment(ICategory category);

        TabFragment createFragment(ICategory category, List<Fragment> list);

        void onTabSelected(ICategory category, TabFragment fragment, boolean isForward, int position);

        void bindScrollable(HeaderScrollHelper.ScrollableContainer scrollableContainer);
    }

    public interface TabFragment {

        void bindCategory(int id, ICategory category, boolean isForward);

        void bindCategory(int id, ICategory category, boolean isForward, boolean isOnPageSelected);

        void setUserVisible(boolean isUserVisible);

        ICategory getCategory();

        void onShow();

        void onPositionChanged(int currentPosition);

    }

    /**
     * onPageShow and onPageHide are called by the page-change listener when the selection moves.
     */
    public interface TabVisibilityListener extends TabFragment {

        void onPageShow();

        void onPageHide();

        void onPageRelease();
    }

    public interface TabModeFragment extends TabVisibilityListener {

        void changeMode();

    }

    /**
     * Inner adapter that reads the helper's fragment list, categories, behavior, columnCount and
     * showDivider on every call.
     */
    public class TabFragmentAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        protected TabFragmentAdapter(FragmentManager fragmentManager) {
            super(fragmentManager, behavior);
        }

        @Override
        public int getItemPosition(Object object) {

            // -2 is PagerAdapter.POSITION_NONE, so every data change rebuilds all pages.
            return -2;
        }

        @Override
        public int getCount() {

            return getFragments().size();
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            return (Fragment) getFragments().get(position);
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                // Inflated with the application context, and a recycled convertView is reused as
                // it is.
                convertView = LayoutInflater.from(AppContext.getInstance().getApplication()).inflate(getTabLayoutRes(), container, false);
            }
            if (columnCount > 0 && convertView.getLayoutParams() != null) {
                // For example, a shorter screen side of 1080 px with 4 columns gives each tab 270
                // px.
                convertView.getLayoutParams().width = ScreenUtil.getMinScreenSide() / columnCount;
            }
            ICategory category = getCategoryAt(position);
            // The category is set as the tag of both the tab view and its text view;
            // updateRedPoint reads the text view's tag.
            convertView.setTag(category);
            TextView textView = (TextView) convertView.findViewById(R.id.tabBarTextView);
            textView.setText(category.getName());
            textView.setTag(category);
            View lineView = convertView.findViewById(R.id.lineView);
            if (lineView != null) {
                // With 4 tabs, positions 0 to 2 show the divider and position 3 hides it; all are
                // hidden when showDivider is false.
                if (position == (getCount() - 1) || !showDivider) {
                    lineView.setVisibility(View.GONE);
                } else {
                    lineView.setVisibility(View.VISIBLE);
                }

            }
            // The red point starts hidden on every tab; updateRedPoint and updateAllRedPoints
            // later pass it to RedPoint.handleRedPointView.
            View redPointView = convertView.findViewById(R.id.redPointView);
            if (redPointView != null) {
                if (position == 0) {
                    redPointView.setVisibility(View.GONE);
                } else {
                    redPointView.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        private int getViewIdentity(TextView textView) {
            return ViewUtil.measureTextWidth(textView);
        }
    }
}
