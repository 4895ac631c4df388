/*
 * Builds a list screen whose header image stretches when the list is pulled down, with a title bar
 * that fades in as the list scrolls. findViews inflates the header and zoom layouts into the
 * pull-to-zoom container and configures the inner list for pull-up loading only. setListeners
 * routes the bar buttons, scroll offsets, refresh gestures and item clicks to hooks that
 * subclasses override. Subclasses supply the header layout and must call setAdapter before
 * bindData runs; they call stopLoading or showEmptyView when a load finishes.
 */
package com.zallarix.ccplayer.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.zallarix.ccplayer.servicemodules.ActivityTitleBarAlphaHelper;
import com.zallarix.ccplayer.servicemodules.emptyview.EmptyView;
import com.zallarix.ccplayer.servicemodules.setting.activities.SettingActivity;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.ScreenUtil;
import com.zallarix.util.ViewTintStyles;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.TranslucentTitleBar;
import com.zallarix.widget.pullzoom.PullToZoomListView;
import com.zallarix.widget.xlistview.LoadMoreListView;
import com.zallarix.widget.xlistview.XHeaderView;
import com.zallarix.widget.xlistview.XListFooterView;
import com.zallarix.widget.xlistview.XListView;
import com.gyf.barlibrary.ImmersionBar;
import com.jallenia.douqu.R;

/**
 * listview基类
 *
 */
public abstract class BasePullZoomListViewActivity<T> extends BaseActivity {

    /**
     * Built in findViews and driven from onScrollYChanged and showEmptyView with a fraction from 0
     * to 1 that sets how far the title bar has faded in.
     */
    private ActivityTitleBarAlphaHelper scrollHelper;
    protected PullToZoomListView pullZoomListView;
    protected TranslucentTitleBar translucentTitleBar;
    protected EmptyView emptyView;
    protected LoadMoreListView loadMoreListView;
    protected ImageView zoomImageView;
    protected TitleBar titleBar;
    private ObjectListAdapter<T> adapter;
    /**
     * Scroll distance over which the title bar goes from its start state to fully applied. For
     * example, at density 3 this is 240 px.
     */
    private static final int maxZoomHeight = ScreenUtil.dpToPx(80.0f);

    /**
     * 默认初始化
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentLayoutRes());
        // On API 19 and below this dereferences translucentTitleBar, so findViews must already
        // have run when it is called here.
        initStatusBar();
    }

    @Override
    protected void findViews() {
        super.findViews();
        emptyView = (EmptyView) findViewById(R.id.emptyView);
        pullZoomListView = (PullToZoomListView) findViewById(R.id.pullToZoomListView);
        loadMoreListView = pullZoomListView.getPullRootView();
        // Only pull-up loading is enabled, because pulling down at the top is taken by the header
        // zoom instead of a refresh.
        loadMoreListView.setMode(XListView.Mode.PULL_FROM_END);
        loadMoreListView.setDivider(null);
        loadMoreListView.setBackgroundColor(ResourceUtil.getColor(R.color.bg_color));
        // The zoom view and header are attached before the image and title bar lookups below,
        // since those views come from the inflated layouts.
        setupZoomView(pullZoomListView);
        setupHeaderLayout(pullZoomListView);
        zoomImageView = (ImageView) findViewById(R.id.zoomImageView);
        translucentTitleBar = (TranslucentTitleBar) findViewById(R.id.titleBar);
        titleBar = (TitleBar) findViewById(R.id.zoomTitleBar);
        titleBar.setViewType(TitleBar.TitleBarViewType.RIGHT_ONE_IMAGE);
        // Posted to the view's message queue so the transparent background and title line are
        // applied after the current setup work has finished.
        titleBar.post(this::makeTitleBarTransparent);
        titleBar.getTitleTv().setTextColor(ResourceUtil.getColor(R.color.cl_33));
        ViewTintStyles.setImageTintFromResource(getContext(), titleBar.getLeftIv(), R.drawable.icon_top_back, ResourceUtil.getColor(R.color.cl_33), null, null, ResourceUtil.getColor(R.color.text_grey));
        titleBar.setRightImage(R.drawable.icon_top_setting);
        // The helper takes the same setting icon that was set on the bar just above.
        scrollHelper = new ActivityTitleBarAlphaHelper(titleBar, R.drawable.icon_top_setting, this, true);
    }

    private void makeTitleBarTransparent() {
        titleBar.setBackgroundResource(R.color.transparent);
        titleBar.showTitleLine();
    }

    /**
     * 默认绑定数据
     */
    @Override
    protected void bindData() {
        super.bindData();
        loadMoreListView.setAdapter(adapter);
    }

    /**
     * 默认设置listener
     */
    @Override
    protected void setListeners() {
        super.setListeners();
        titleBar.setLeftButtonClickListener(this::onBackButtonClick);
        titleBar.setRightButtonClickListener(this::onSettingClick);
        pullZoomListView.setScrollYListener(this::onScrollYChanged);
        // Pull-down and pull-up callbacks are forwarded to the two overridable hooks. With
        // PULL_FROM_END only the pull-up path is expected to fire.
        loadMoreListView.setOnRefreshListener(new XListView.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(View refreshView) {
                onPullDownRefresh();
            }

            @Override
            public void onPullUpToRefresh(View refreshView) {
                onPullUpLoadMore();
            }
        });
        loadMoreListView.setOnItemClickListener(this);
    }

    private void onBackButtonClick(View view) {
        onBackPressed();
    }

    private void onSettingClick(View view) {
        SettingActivity.start((Context) this);
    }

    private void onScrollYChanged(int scrollY) {
        // Negative offsets and offsets seen while the header is being stretched leave the bar
        // unchanged.
        if (pullZoomListView.isZooming() || scrollY < 0) {
            //下拉放大时
            return;
        }
        // The fraction is linear up to maxZoomHeight and then clamped. For example, with 240 px,
        // scrollY 120 gives 0.5 and scrollY 300 gives 1.0.
        if (scrollY <= maxZoomHeight) {
            scrollHelper.applyFraction(scrollY * 1.0f / maxZoomHeight);
        } else {
            scrollHelper.applyFraction(1.0f);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In debug builds exceptions from the click handler propagate. Otherwise they are caught
        // and logged as warnings, so a failing hook does not crash the screen.
        if (AppLogger.isDebugEnabled()) {
            dispatchItemClick(parent, view, position, id);
        } else {
            try {
                dispatchItemClick(parent, view, position, id);
            } catch (Throwable t) {
                if (AppLogger.isLoggingAvailable())
                    AppLogger.logWarnTrace("HomeActivity", t);
            }
        }
    }

    /**
     * listview子项点击
     */
    private void dispatchItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Taps on the refresh header, the load-more footer or the footer container are not list
        // items and are dropped.
        if (view instanceof XHeaderView || view instanceof XListFooterView || view == loadMoreListView.footerContainer)
            return;

        // Drops positions whose offset past the header rows is greater than the adapter's item
        // count.
        if (adapter != null && position - loadMoreListView.getHeaderViewsCount() > adapter.getCount())
            return;

        // Positions above 0 are shifted by the header count to give adapter indices. For example,
        // with 2 headers, position 3 becomes 1. Position 0 is passed through unchanged.
        if (position > 0) {
            int realPosition = position - loadMoreListView.getHeaderViewsCount();
            onItemClickHook(adapterView, view, realPosition, id);
        } else
            onItemClickHook(adapterView, view, position, id);
    }

    /**
     * 根据Android版本升级情况，调整状态栏的样式
     */
    protected void initStatusBar() {
        // On API 19 and below the translucent bar's content area is hidden. Newer versions instead
        // draw a fully transparent status bar with dark icons over stable layout.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            translucentTitleBar.hideContentSpace(); //隐藏translucentTitleBar的内容区
        } else {
            try {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                ImmersionBar.with(this).statusBarDarkFont(true, 0f).statusBarAlpha(0f).init();
            } catch (Exception e) {
                if (AppLogger.isLoggingAvailable()) {
                    AppLogger.logWarnTrace(getClassName(), e);
                }
            }
        }
    }

    protected abstract int getHeaderLayoutRes();

    /**
     * 初始化zoom view
     */
    private void setupZoomView(PullToZoomListView pullToZoomListView) {
        // Both layouts are inflated with a null parent, so their root layout params come from the
        // container they are set into.
        View view = LayoutInflater.from(this).inflate(getHeaderLayoutRes(), null);
        View zoomLayout = LayoutInflater.from(this).inflate(getZoomLayoutRes(), null);
        pullToZoomListView.setHeaderView(view);
        pullToZoomListView.setZoomView(zoomLayout);
        // Top padding pushes the header content below the 83 dp title area. On API 19 and below
        // the status bar height is subtracted from that padding.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            //根据titleBar的高度调整content到合适的高度
            view.setPadding(0, ScreenUtil.dpToPx(83.0f) - ScreenUtil.getStatusBarHeight(this), 0, 0);
        } else {
            view.setPadding(0, ScreenUtil.dpToPx(83.0f), 0, 0);
        }
    }

    protected int getZoomLayoutRes() {
        return R.layout.view_zoom;
    }

    protected int getHeaderHeight() {
        // Example: at density 2, 252 dp is 504 px. With a 48 px status bar on API 19 and below,
        // the header is 456 px tall, otherwise 504 px.
        int statusBarHeight = Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT ? ScreenUtil.getStatusBarHeight(this) : 0;
        return ScreenUtil.dpToPx(252.0f) - statusBarHeight;
    }

    private void setupHeaderLayout(PullToZoomListView pullToZoomListView) {
        // The header is as wide as the shorter screen side, so its size stays the same across
        // orientations.
        pullToZoomListView.setHeaderLayoutParams(new AbsListView.LayoutParams(ScreenUtil.getMinScreenSide(), getHeaderHeight()));
    }

    /**
     * 对象适配器
     */
    public ObjectListAdapter<T> getAdapter() {
        return adapter;
    }

    public void setAdapter(ObjectListAdapter<T> adapter) {
        this.adapter = adapter;
    }

    /**
     * 停止刷新
     *
     * @param enablePullLoad 是否启用上拉加载更多
     */
    protected void stopLoading(boolean enablePullLoad) {
        // Ends both load-more and refresh states, then turns pull-up loading and the bottom child
        // view on or off together.
        loadMoreListView.stopLoadMore();
        loadMoreListView.setRefreshing(false);
        loadMoreListView.setPullLoadEnable(enablePullLoad);
        loadMoreListView.setBottomChildViewVisibility(enablePullLoad);
    }

    private void onRetryClick(View view) {
        onPullDownRefresh();
    }

    /**
     * 出错/数据为空
     */
    public void showEmptyView(int textResId, String tips) {
        // Status 2 is shown with the given text, and tapping retry triggers onPullDownRefresh.
        emptyView.showStatusWithText(2, textResId, tips, this::onRetryClick);
        // Puts the title bar in the same state as a list scrolled past maxZoomHeight, because
        // there is no header content left to fade over.
        scrollHelper.applyFraction(1f);
    }

    /**
     * 下拉刷新
     */
    protected void onPullDownRefresh(){

    }

    /**
     * 上拉更多
     */
    protected void onPullUpLoadMore() {

    }

    protected int getContentLayoutRes() {
        return R.layout.activity_base_pullzoom_listview;
    }

    @Override
    protected void onItemClickHook(AdapterView<?> adapterView, View view, int position, long id){

    }

}
