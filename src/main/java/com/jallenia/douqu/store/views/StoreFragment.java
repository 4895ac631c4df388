/*
 * Builds the store screen: a pull-to-refresh container holds an auto-scrolling banner, a tab
 * indicator and a pager of category fragments. A CategoryStorePresenter fills it and calls back
 * onDataLoaded or onLoadError. Loaded data shows or hides the banner, rebuilds the tabs through
 * FirstLevelTabHelper and toggles the empty view. Views and layout params captured in findViews
 * are read later by bindData, setListeners and the offset listener, so those steps rely on
 * findViews having run first. While the fragment is resumed, an AppBarLayout offset listener
 * shrinks the indicator's top margin as the header collapses and moves the pager below it.
 */
package com.jallenia.douqu.store.views;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zallarix.ccplayer.base.BaseTitleBarFragment;
import com.zallarix.ccplayer.base.TabViewPagerHelper.ICategory;
import com.zallarix.ccplayer.base.TabViewPagerHelper.TabCallback;
import com.zallarix.ccplayer.base.TabViewPagerHelper.TabFragment;
import com.zallarix.ccplayer.servicemodules.HomeActivity;
import com.zallarix.ccplayer.servicemodules.emptyview.EmptyView;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.autoscrollviewpager.AutoScrollViewPager;
import com.zallarix.widget.headerViewPager.HeaderScrollHelper;
import com.zallarix.widget.util.ToastUtil;
import com.zallarix.widget.xlistview.PullToRefreshHeadViewPager;
import com.zallarix.widget.xlistview.XListView;
import com.shizhefei.view.indicator.Indicator;
import com.jallenia.douqu.FirstLevelTabHelper;
import com.jallenia.douqu.R;
import com.jallenia.douqu.store.models.LinkTabModel;
import com.jallenia.douqu.store.models.StoreModel;
import com.jallenia.douqu.store.models.VoicePackageModel;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import mvp.StoreContract.StorePresenter;
import mvp.StoreContract.StoreView;
import presenter.CategoryStorePresenter;

import java.util.ArrayList;
import java.util.List;

public class StoreFragment extends BaseTitleBarFragment implements TabCallback,
    XListView.OnRefreshListener2,
    RefreshCallbacks, StoreView<StoreModel> {

  private PullToRefreshHeadViewPager contentView; // 下拉刷新
  private ViewPager viewPager;
  private Indicator tabStrip;
  private EmptyView emptyView;
  private AutoScrollViewPager bannerPager;

  private BannerPagerAdapter bannerAdapter;
  private FirstLevelTabHelper tabHelper;


  private View indicatorView;
  private AppBarLayout appBarLayout;

  /**
   * The indicator's top margin as laid out, captured once in findViews. The offset listener treats
   * it as the scroll distance after which the indicator margin reaches zero.
   */
  private int initialTopMargin;
  /**
   * These are the live layout params of the indicator and the pager. The offset listener changes
   * them in place and then requests a layout.
   */
  private ViewGroup.MarginLayoutParams indicatorParams;
  private ViewGroup.MarginLayoutParams viewPagerParams;

  public static StoreFragment newInstance() {

    Bundle args = new Bundle();
    StoreFragment fragment = new StoreFragment();
    fragment.setArguments(args);
    return fragment;
  }

  private StorePresenter presenter;

  private AppBarLayout.OnOffsetChangedListener offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
      int topMargin = indicatorParams.topMargin;
      // verticalOffset is zero or negative while collapsing. With initialTopMargin 120 and offset
      // -30 the margin becomes |120 - 30| = 90; at offset -120 or beyond it is clamped to 0.
      if (Math.abs(verticalOffset) >= initialTopMargin) {
        indicatorParams.topMargin = 0;
      } else {
        indicatorParams.topMargin = Math.abs(initialTopMargin + verticalOffset);
      }

      // This fires on every scroll step, so a layout is requested only when the margin actually
      // changed.
      if (topMargin != indicatorParams.topMargin) {
        indicatorView.requestLayout();
      }

      if (tabHelper != null && tabHelper.getCurrentCategory() != null) {
        final ViewGroup.MarginLayoutParams params = viewPagerParams;
        final int margin = params.topMargin;
        // The recent_hot tab always keeps the pager half an indicator height down. Other tabs use
        // the full height only once the bar is fully collapsed: an 80px indicator gives 40 while
        // scrolling and 80 at getTotalScrollRange.
        switch (tabHelper.getCurrentCategory().getCategoryType()) {
          case "recent_hot":
            params.topMargin = indicatorView.getMeasuredHeight() / 2;
            break;
          default:
            if (Math.abs(verticalOffset) >= StoreFragment.this.appBarLayout.getTotalScrollRange()) {
              params.topMargin = indicatorView.getMeasuredHeight();
            } else {
              params.topMargin = indicatorView.getMeasuredHeight() / 2;
            }
            break;
        }
        if (margin != params.topMargin) {
          viewPager.requestLayout();
        }
      }

      if (AppLogger.isDebugEnabled()) {
        AppLogger.logDebug(getLogTag(), "onOffsetChanged " + verticalOffset + " " + indicatorParams.topMargin);
      }
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected int getLayoutRes() {
    return R.layout.fragment_store;
  }

  @Override
  protected void findViews(View root) {
    super.findViews(root);
    emptyView = root.findViewById(R.id.emptyView);
    appBarLayout = root.findViewById(R.id.appBarLayout);

    contentView = (PullToRefreshHeadViewPager) root.findViewById(R.id.contentView);
    indicatorView = root.findViewById(R.id.indicatorView);
    tabStrip = (Indicator) root.findViewById(R.id.pagerSlidingTabStrip);
    viewPager = (ViewPager) root.findViewById(R.id.viewPager);
    bannerPager = root.findViewById(R.id.autoScrollViewPager);

    contentView.setEnableRefresh(true);
    contentView.setEnableLoadMore(false);

    // Assumes the indicator's parent uses margin-capable layout params; the cast fails otherwise.
    indicatorParams = (ViewGroup.MarginLayoutParams) indicatorView.getLayoutParams();
    initialTopMargin = indicatorParams.topMargin;

    viewPagerParams = (ViewGroup.MarginLayoutParams) viewPager.getLayoutParams();
  }

  @Override
  protected void bindData() {
    super.bindData();
    // Posted to the title bar's message queue, so the title bar is configured after bindData
    // returns rather than inside it.
    titleBar.post(this::initTitleBar);

    tabStrip.setScrollBar(null);
    if (getContext() != null) {
      int startColor = ContextCompat.getColor(getContext(), R.color.chat_send_color);
      int endColor = ContextCompat.getColor(getContext(), R.color.cl_cc);
      tabStrip.setOnTransitionListener(
          new OnTransitionTextListener().setColor(startColor, endColor));
      ((View) tabStrip).setBackgroundResource(R.drawable.bg_store_tab);
    }

    // The helper takes this fragment as its TabCallback, so it calls back into createFragment and
    // onTabSelected below.
    tabHelper = new FirstLevelTabHelper(this, 0);
    tabHelper.bindIndicator(tabStrip, viewPager, getChildFragmentManager());
    tabHelper.setTabLayoutRes(R.layout.item_view_tab_store_first);

    bannerPager.setOffscreenPageLimit(2);
    // The banner advances every 5000 ms once auto-scroll is started in onDataLoaded.
    bannerPager.setInterval(5000L);
    bannerPager.setSlideBorderMode(3);
    bannerPager.setAutoScrollDurationFactor(3.75D);
    presenter = new CategoryStorePresenter(this);
    // The banner adapter is obtained from the presenter, so the presenter has to be created first.
    bannerAdapter = presenter.createBannerAdapter();
    bannerPager.setAdapter(bannerAdapter);
    appBarLayout.setMinimumHeight(ScreenUtil.dpToPx(40.0F));
  }

  private void initTitleBar() {
    titleBar.setViewType(TitleBar.TitleBarViewType.RIGHT_ONE_IMAGE);
    titleBar.setRightImage(R.drawable.icon_top_file_manage);
    titleBar.setLeftImage(R.drawable.icon_top_upload);
    titleBar.setTitle(getStringValue(R.string.store));
    titleBar.setRightButtonClickListener(this);
    titleBar.setLeftButtonClickListener(this);
  }

  @Override
  protected void setListeners() {
    super.setListeners();
    appBarLayout.addOnOffsetChangedListener(offsetChangedListener);
    // Pull-to-refresh goes through handleRefresh into onPullDownToRefresh, which reloads page 1.
    contentView.setOnRefreshListener((OnRefreshListener) refreshLayout -> {
      RefreshLayout layout = refreshLayout;
      handleRefresh(layout);
    });
  }

  private void handleRefresh(RefreshLayout refreshLayout) {
    onPullDownToRefresh(refreshLayout.getLayout());
  }

  @Override
  protected void onViewClick(View v) {
    super.onViewClick(v);
  }

  @Override
  public void notifyLeftButtonClicked() {
    ToastUtil.showToastMessage("语音包上传功能暂不可用，敬请期待");
  }

  @Override
  public void onRightImage1Click() {
    VoiceDownloadedActivity.launch(getContext());
  }

  public void toggleRightImage() {
    // This toggles the right button's state. Selected pairs with the close icon and unselected
    // with the file-manage icon, e.g. tapping an unselected button shows close and marks it
    // selected.
    if (titleBar.getRightBtn().isSelected()) {
      titleBar.setRightImage(R.drawable.icon_top_file_manage);
    } else {
      titleBar.setRightImage(R.drawable.icon_top_close);
    }
    titleBar.getRightBtn().setSelected(!titleBar.getRightBtn().isSelected());
  }

  @Override
  public void requestData() {
    super.requestData();
    // The initial request uses page 0; pull-down, pull-up, retry and onPageShow all request page
    // 1.
    loadStore(0);
  }

  @Override
  public void onPageShow() {
    super.onPageShow();
    if (presenter == null) {
      return;
    }
    // Showing the page reloads only when the presenter reports more data.
    if (presenter.hasMore()) {
      loadStore(1);
    }
  }

  /**
   * After onDestroy nulls the presenter, every load path becomes a no-op.
   */
  private void loadStore(int pageIndex) {
    if (presenter == null) {
      return;
    }
    presenter.loadData(pageIndex, null, null);
  }

  @Override
  public TabFragment createFragment(ICategory iCategory, List<Fragment> cacheList) {
    // Takes and removes the first cached fragment, whatever the category.
    return (TabFragment) cacheList.remove(0);
  }

  @Override
  public TabFragment createFragment(ICategory iCategory) {
    LinkTabModel tabModel = (LinkTabModel) iCategory;

    // Sets the mode on the passed tab model itself before either factory builds the fragment.
    tabModel.getLinkModel().setMode(2);
    if (TextUtils.equals(iCategory.getCategoryType(), "recent_hot")) {
      return RecentHotFragmentFactory.create(tabModel, null);
    } else {
      return LinkTabFragmentFactory.createLinkFragment((LinkTabModel) iCategory);
    }
  }

  @Override
  public void onTabSelected(ICategory iCategory, TabFragment tabFragment, boolean isCurrent, int pos) {
    // The category is bound before the helper is told. The helper may already be null once
    // onDestroy has released it.
    tabFragment.bindCategory(0, iCategory, false, true);
    if (tabHelper == null) {
      return;
    }
    tabHelper.onTabSelected(pos, iCategory);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Teardown stops the banner, unregisters the presenter's event bus and releases the tab
    // helper. Nulling both makes later callbacks skip their work.
    pauseBanner();
    if (presenter != null) {
      presenter.unregisterEventBus();
      presenter = null;
    }
    if (tabHelper != null) {
      tabHelper.release();
      tabHelper = null;
    }
  }

  @Override
  public String getPageName() {
    return ResourceUtil.getString(R.string.store);
  }

  @Override
  public void onDataLoaded(StoreModel result, boolean fromCache) {
    // Expects a non-null result with a non-null banner list. An empty list hides the banner;
    // otherwise it loops infinitely and auto-scroll is started.
    if (result.getBannerList().size() > 0) {
      bannerPager.setVisibility(View.VISIBLE);
      bannerAdapter.setData(result.getBannerList());
      bannerAdapter.setInfiniteLoop(true);
      startBanner();
      bannerAdapter.notifyDataSetChanged();
    } else {
      bannerPager.setVisibility(View.GONE);
    }
    // Tabs and the empty view are refreshed on every load, whether or not a banner was shown.
    setCategories(result.getCategoryList());
    updateEmptyState(result);

    contentView.refreshNow();
  }

  @Override
  public void onLoadError(StoreModel cached, String message, Exception e) {
    // On error the cached model may be null, which shows the empty view with a retry action.
    updateEmptyState(cached);
    contentView.refreshNow();
  }

  @Override
  public void onPackageUpdated(VoicePackageModel packageModel) {

  }

  @Override
  public void onPackageCleared() {

  }

  private void updateEmptyState(StoreModel storeModel) {
    // A null or empty model shows the empty view, and its retry action reloads page 1 through
    // retry.
    if (storeModel == null || storeModel.isEmpty()) {
      emptyView.setVisibility(View.VISIBLE);
      emptyView.showStatus(2, 0, this::retry);
    } else {
      emptyView.setVisibility(View.GONE);
    }
  }

  private void retry(View view) {
    loadStore(1);
  }

  private void setCategories(List<LinkTabModel> categories) {
    // Copies into a List<ICategory> because the helper takes that element type and Java generic
    // lists are invariant. A released helper is recreated before the tabs are rebuilt.
    List<ICategory> linkTabModels = new ArrayList<>(categories);
    if (tabHelper == null) {
      tabHelper = new FirstLevelTabHelper(this, 0);
    }
    tabHelper.initFragments(0, linkTabModels, true);
    tabHelper.postSelectCurrentTab();
  }

  @Override
  public void bindScrollable(HeaderScrollHelper.ScrollableContainer container) {

  }

  public void pauseBanner() {
    if (bannerPager == null) {
      return;
    }
    // Stopping or starting is guarded by isAutoScrolling, so repeated calls never double-start or
    // double-stop the banner.
    if (bannerPager.isAutoScrolling()) {
      bannerPager.stopAutoScroll();
    }
  }

  public void startBanner() {
    if (bannerPager == null) {
      return;
    }
    if (!bannerPager.isAutoScrolling()) {
      bannerPager.startAutoScroll();
    }
  }

  /**
   * 根据滚动状态启动 banner。
   */
  private void updateBannerByScroll() {
    if (bannerPager == null) {
      return;
    }
    // Auto-scroll runs only when the banner's own vertical scroll is zero; any other value pauses
    // it.
    if (bannerPager.getScrollY() == 0) {
      startBanner();
    } else {
      pauseBanner();
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (AppLogger.isDebugEnabled()) {
      AppLogger.logDebug(getLogTag(), "setUserVisibleHint " + isVisibleToUser);
    }
    // A hidden page always pauses the banner. A visible one defers to the scroll check.
    if (!isVisibleToUser) {
      pauseBanner();
    } else {
      updateBannerByScroll();
    }
  }

  @Override
  public void onPullDownToRefresh(View refreshView) {
    loadStore(1);
  }

  @Override
  public void onPullUpToRefresh(View refreshView) {
    loadStore(1);
  }

  @Override
  public void setRefreshEnabled(boolean enabled) {
    contentView.setEnableRefresh(enabled);
  }

  @Override
  public void onResume() {
    super.onResume();
    if (appBarLayout != null) {
      // Removing before adding keeps the listener registered once, even though setListeners has
      // already added it. onPause removes it so margins are not adjusted while the fragment is
      // paused.
      appBarLayout.removeOnOffsetChangedListener(offsetChangedListener);
      appBarLayout.addOnOffsetChangedListener(offsetChangedListener);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (appBarLayout != null) {
      appBarLayout.removeOnOffsetChangedListener(offsetChangedListener);
    }
  }

  @Override
  protected void onStateRestored(Bundle handler) {
    super.onStateRestored(handler);
    if (tabHelper != null) {
      tabHelper.onSaveInstanceState(handler);
      // Raw cast so the helper's fragment list can be walked as plain Fragments.
      List<Fragment> fragments = (List) tabHelper.getFragments();
      for (int i = 0; i < fragments.size(); i++) {
        Fragment fragment = fragments.get(i);
        fragment.onSaveInstanceState(handler);
      }
    }
  }

  @Override
  public void onRestoreState(@NonNull Bundle handler) {
    super.onRestoreState(handler);
    if (tabHelper != null) {
      tabHelper.onViewStateRestored(handler);
      List<Fragment> fragments = (List) tabHelper.getFragments();
      for (int i = 0; i < fragments.size(); i++) {
        Fragment fragment = fragments.get(i);
        fragment.onViewStateRestored(handler);
      }
    }
  }

  @Override
  public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
    super.onViewStateRestored(savedInstanceState);
    // When no bundle is passed, the HomeActivity's saved state is used instead. If neither exists,
    // restoring is skipped.
    if (getContext() instanceof HomeActivity) {
      HomeActivity activity = (HomeActivity) getContext();
      if (savedInstanceState == null) {
        savedInstanceState = activity.getSavedState();
      }
    }
    if (savedInstanceState == null) {
      return;
    }
    onRestoreState(savedInstanceState);
  }
}
