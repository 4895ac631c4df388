/*
 * Shows a pull-to-refresh list whose rows come from the view model's data list, and switches
 * between the list and an empty, offline or error view based on what the view model publishes.
 * onInitView reads the link arguments and sets the refresh view's margin. It then builds the
 * adapter, asks for page 0, wires the refresh and click listeners, and registers on the event bus.
 * Refresh and load-more gestures pass through a shared loading flag to requestPage with key 1 or
 * 2. Results arrive through onDataChanged, which ends the spinners, picks list or empty view and
 * notifies the adapter, and onDestroy undoes the listener and event-bus registration.
 */
package com.jallenia.douqu.arch;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import app.listadapter.MultiTypeAdapter;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import com.zallarix.ccplayer.base.CommonModelList;
import com.zallarix.ccplayer.base.TabViewPagerHelper;
import com.zallarix.ccplayer.servicemodules.emptyview.EmptyTips;
import com.zallarix.ccplayer.servicemodules.emptyview.EmptyView;
import com.zallarix.ccplayer.servicemodules.shares.ShareDialog2;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ISelect;
import com.zallarix.ccplayer.servicemodules.unification.models.EmptyModel;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.lib.network.api.NetworkType;
import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.xlistview.RefreshRecyclerView;
import com.zallarix.widget.xlistview.XListView;
import com.jallenia.douqu.R;
import com.jallenia.douqu.base.ItemClickListener;
import com.jallenia.douqu.square.OperatorEvent;

import imageloader.ImageLoader;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.zallarix.util.LoadScrollListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own refresh/load-more listener and adapter item listener; bindListeners hooks both
 * up to this instance.
 */
public class CommonListView extends BaseViewDelegate<CommonListViewModel, CommonModelList<ICommon.IBaseEntity>> implements OnRefreshLoadMoreListener, MultiTypeAdapter.ItemListener {
    @BindView(R.id.emptyView)
    protected EmptyView mEmptyView;
    @BindView(R.id.nestedEmptyScrollView)
    protected NestedScrollView mNestedEmptyScrollView;
    @BindView(R.id.refreshListView)
    protected RefreshRecyclerView mRefreshRecyclerView;
    protected RecyclerView recyclerView;
    /**
     * Set by markLoading when a refresh or next-page request starts, and cleared by
     * stopRefreshing, notifyAdapter, finishRefreshAndNotify and resetLoadingState; while true,
     * further refresh and load-more gestures are dropped. The initial page-0 request in setupList
     * does not set it.
     */
    protected boolean loading = false;
    private DelegateListAdapter adapter;
    private TabViewPagerHelper.ICategory category;
    private ShareDialog2 shareHelper;
    private ItemClickListener<ICommon.IBaseEntity> entityList;
    /**
     * Key read from the link arguments; onCommentDeleted only accepts events whose key equals it.
     */
    private String pageViewId;

    /**
     * Routes every published list through handleModelList, which also runs the base class's own
     * data handling.
     */
    @Override
    protected void onDataChanged(final CommonModelList<ICommon.IBaseEntity> data) {
        // The view model is expected to publish only CommonModelList instances, or null on failure.
        handleModelList(data);
    }

    @Override
    protected boolean needsViewModel() {
        return true;
    }

    public MultiTypeAdapter<ICommon.IBaseEntity> getAdapter() {
        return adapter;
    }

    @Override
    public View createView(final Context context, final ViewGroup parent) {
        // setupList later uses this context for the layout manager and the adapter.
        this.context = context;
        return View.inflate(context, R.layout.view_common_list, null);
    }

    @Override
    public ViewGroup createContainer(final Context context) {
        return createRelativeLayout(context);
    }

    @Override
    protected void onInitView(LifecycleOwner dataProvider, final LinkModel linkModel, View view) {
        // Arguments are optional; without them category and pageViewId stay null.
        var intent = linkModel.getArgs();
        if (intent != null) {
            category = (TabViewPagerHelper.ICategory) intent.getSerializableExtra("category");
            pageViewId = intent.getStringExtra("pageViewId");
        }
        recyclerView = mRefreshRecyclerView.getListView();
        // The cast requires the refresh view's parent in view_common_list to hand out margin
        // layout params; the bottom margin itself comes from the link model.
        var layoutParams = (ViewGroup.MarginLayoutParams) mRefreshRecyclerView.getLayoutParams();
        layoutParams.bottomMargin = linkModel.getRefreshViewBottomMargin();
        mRefreshRecyclerView.setLayoutParams(layoutParams);
        // setupList must run before bindListeners, which sets the click listener on the adapter
        // that setupList creates.
        setupList();
        bindListeners();
        EventBus.getDefault().register(this);
    }

    protected void setupList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRefreshRecyclerView.setEnableAutoLoadMore(false);
        recyclerView.setVerticalFadingEdgeEnabled(false);
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.addOnScrollListener(new LoadScrollListener(ImageLoader.getInstance(), true, true));
        final var linkModel = this.linkModel;
        if (linkModel.isUseListViewDividerLine()) {
            // Only when the link model asks for divider lines, each row gets a 0.5dp bottom offset
            // that leaves a gap between rows.
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.bottom = ScreenUtil.dpToPx(0.5f);
                }
            });
        }
        updateRefreshMode(linkModel);
        var viewModel = getViewModel();
        // The adapter is given the view model's data list, and the first page is then requested
        // with key 0.
        adapter = new DelegateListAdapter(context, linkModel, viewModel.getDataList());
        recyclerView.setAdapter(adapter);
        requestPage(0);
    }

    /**
     * Maps the link mode to the two gestures: DISABLED turns both off, PULL_FROM_END keeps only
     * load-more, PULL_FROM_START keeps only refresh, and any other mode keeps both.
     */
    private void updateRefreshMode(final LinkModel<ICommon.IBaseEntity> linkModel) {
        var refreshRecyclerView = mRefreshRecyclerView;
        if (linkModel.getMode().equals(XListView.Mode.DISABLED)) {
            refreshRecyclerView.setEnableRefresh(false);
            refreshRecyclerView.setEnableLoadMore(false);
        } else if (linkModel.getMode().equals(XListView.Mode.PULL_FROM_END)) {
            refreshRecyclerView.setEnableRefresh(false);
            refreshRecyclerView.setEnableLoadMore(true);
        } else if (linkModel.getMode().equals(XListView.Mode.PULL_FROM_START)) {
            refreshRecyclerView.setEnableRefresh(true);
            refreshRecyclerView.setEnableLoadMore(false);
        } else {
            refreshRecyclerView.setEnableRefresh(true);
            refreshRecyclerView.setEnableLoadMore(true);
        }
    }

    protected void bindListeners() {
        mRefreshRecyclerView.setOnRefreshLoadMoreListener(this);
        adapter.setOnItemClickListener(this);
    }

    /**
     * super.onDataChanged runs first. A null list is treated as a failed load with no exception;
     * otherwise a non-empty order key passes true to onLoadComplete, and an empty or null key
     * passes false.
     */
    protected void handleModelList(final CommonModelList<ICommon.IBaseEntity> modelList) {
        super.onDataChanged(modelList);
        if (modelList == null) {
            handleLoadError(null);
        } else {
            onLoadComplete(!TextUtils.isEmpty(modelList.getOrderKey()));
        }
    }

    /**
     * With end true, the no-more-data flag is cleared and the load-more spinner stops, so another
     * page can still be pulled; with end false the footer is closed as having no more data. In
     * both cases the refresh spinner stops, the empty view follows the item count and the adapter
     * is notified.
     */
    public void onLoadComplete(final boolean end) {
        if (end) {
            getRefreshRecyclerView().setNoMoreData(false);
            finishLoadMore();
        } else {
            getRefreshRecyclerView().finishLoadMoreWithNoMoreData();
        }
        stopRefreshing();
        showEmptyMessage(getEmptyText());
        notifyAdapter();
    }

    protected void stopRefreshing() {
        var refreshLayout = mRefreshRecyclerView;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        loading = false;
    }

    protected void finishLoadMore() {
        var refreshLayout = mRefreshRecyclerView;
        if (refreshLayout != null) {
            refreshLayout.finishLoadMore();
        }
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    // 0 loads the first page, 1 refreshes, 2 loads the next page
    public void requestPage(final int pagerKey) {
        var listViewModel = getViewModel();
        if (listViewModel != null) {
            listViewModel.requestData(this, linkModel, pagerKey);
        }
    }

    protected String getEmptyText() {
        return EmptyTips.emptyText();
    }

    /**
     * Asks the refresh view to start a refresh; the empty view's retry button calls this.
     */
    protected void resetRefreshView() {
        getRefreshRecyclerView().autoRefresh();
    }

    @Override
    public final void onItemClick(final View toView, final RecyclerView.ViewHolder recyclerView, final int position) {
        // Positions outside the adapter's current data, such as -1 or one past a shrunken list,
        // are ignored.
        if (position < 0 || position >= adapter.getData().size()) {
            return;
        }
        // In debug builds a failure in onEntityClick propagates; otherwise it is caught and logged
        // under the HomeActivity tag, so a bad row does not take the list down.
        if (AppLogger.isDebug()) {
            onEntityClick(toView, recyclerView, adapter.getData().get(position), position);
        } else {
            try {
                onEntityClick(toView, recyclerView, adapter.getData().get(position), position);
            } catch (Throwable e) {
                if (AppLogger.isErrorEnabled()) {
                    AppLogger.logError("HomeActivity", e);
                }
            }
        }
    }

    protected void onEntityClick(final View toView, final RecyclerView.ViewHolder recyclerView, @NonNull final ICommon.IBaseEntity item, final int position) {
        // A row's tap runs the click process set for the page, handing it the row and its own link.
        if (linkModel.getClickProcessCls() != null) {
            // When a click process is configured, every clicked item must implement ISelect, or
            // this cast throws; onItemClick only catches that outside debug builds.
            ISelect row = (ISelect) item;
            linkModel.linkTo(context, null, toView, position, (LinkModel) row.getLinkModel(), row);
        }
    }

    /**
     * An empty message falls back to the composed default text. The empty view is hidden whenever
     * the adapter has rows, so it only appears for an empty list, with a retry that restarts a
     * refresh.
     */
    protected void showEmptyMessage(final CharSequence message) {
        if (mRefreshRecyclerView == null) {
            return;
        }
        var text = message;
        if (TextUtils.isEmpty(text)) {
            text = EmptyTips.composeText("", "", true);
        }
        if (getAdapter() != null && !getAdapter().getData().isEmpty()) {
            // 8 is View.GONE, which hides the empty scroll view and makes the list visible again.
            setEmptyVisibility(8);
        } else {
            showEmptyView(R.drawable.icon_empty_no, text, null, v -> onRetryClick(v));
        }
    }

    private void onRetryClick(View v) {
        resetRefreshView();
    }

    /**
     * Same choice as showEmptyMessage but renders an EmptyModel, writing the default description
     * into the model itself when it has none.
     */
    protected void showEmptyModel(final EmptyModel model) {
        if (mRefreshRecyclerView == null) {
            return;
        }
        if (TextUtils.isEmpty(model.getDesc())) {
            model.setDesc(EmptyTips.composeText("", "", true));
        }
        if (getAdapter() != null && !getAdapter().getData().isEmpty()) {
            setEmptyVisibility(8);
        } else {
            showEmptyViewWithModel(0, model, null);
        }
    }

    /**
     * Shown whatever the adapter holds; handleLoadError checks for existing rows before calling
     * this.
     */
    protected void showNetworkError() {
        if (mRefreshRecyclerView == null) {
            return;
        }
        showEmptyView(R.drawable.icon_no_network, EmptyTips.composeText(ResourceUtil.getString(R.string.no_connect_network_empty_tips), "...(｡•ˇ‸ˇ•｡)", true), ResourceUtil.getText(R.string.network_error_empty_detail), v -> onNetworkRetry(v));
    }

    /**
     * Hides the offline view before restarting the refresh, so the list is visible while it
     * reloads.
     */
    private void onNetworkRetry(View v) {
        setEmptyVisibility(8);
        getRefreshRecyclerView().autoRefresh();
    }

    /**
     * In both gesture callbacks, exceptions from the load path are logged under the page title
     * rather than rethrown.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout pullToRefreshBase) {
        try {
            loadMore();
        } catch (Throwable t) {
            if (AppLogger.isErrorEnabled()) {
                AppLogger.logError(getDefaultTitle(), t);
            }
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout pullToRefreshBase) {
        try {
            pullDownToRefresh();
        } catch (Throwable t) {
            if (AppLogger.isErrorEnabled()) {
                AppLogger.logError(getDefaultTitle(), t);
            }
        }
    }

    /**
     * Both gesture entry points check loading first; refreshData and loadMoreData check again, so
     * calls from subclasses are guarded too.
     */
    protected final void pullDownToRefresh() {
        if (AppLogger.isDebug()) {
            AppLogger.logDebug(getDefaultTitle(), "pullDownToRefresh2 " + loading);
        }
        if (loading) {
            return;
        }
        refreshData();
    }

    protected final void loadMore() {
        if (loading) {
            return;
        }
        loadMoreData();
    }

    /**
     * The flag is set before requesting page 1, so a second pull during the request is dropped,
     * and the refresh spinner is turned on.
     */
    protected void refreshData() {
        if (loading) {
            return;
        }
        markLoading();
        RefreshRecyclerView refreshLayout = mRefreshRecyclerView;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
        requestPage(1);
    }

    /**
     * Same guard as refreshData, but requests the next page with key 2 and leaves the refresh
     * spinner alone.
     */
    protected void loadMoreData() {
        if (loading) {
            return;
        }
        markLoading();
        requestPage(2);
    }

    /**
     * Ends both spinners and redraws the whole list, then clears the loading flag; unlike
     * onLoadComplete it touches neither the no-more-data state nor the empty view.
     */
    protected final void finishRefreshAndNotify() {
        var refreshLayout = mRefreshRecyclerView;
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            mRefreshRecyclerView.finishLoadMore();
        }
        var currentAdapter = adapter;
        if (currentAdapter != null) {
            currentAdapter.notifyDataSetChanged();
        }
        loading = false;
    }

    /**
     * Redraws the list and clears the loading flag without touching either spinner.
     */
    protected final void notifyAdapter() {
        var currentAdapter = adapter;
        if (currentAdapter != null) {
            currentAdapter.notifyDataSetChanged();
        }
        loading = false;
    }

    protected void showEmptyTips() {
        resetLoadingState();
        showEmptyMessage(getEmptyText());
    }

    /**
     * A null model falls back to the plain empty tips; both branches first end the spinners and
     * clear the loading flag.
     */
    protected void onEmptyResult(final EmptyModel model) {
        if (model == null) {
            showEmptyTips();
        } else {
            resetLoadingState();
            showEmptyModel(model);
        }
    }

    /**
     * Rows already on screen are kept and no error view appears. Otherwise a null exception with a
     * connection shows the normal empty text, a null exception offline shows the network error
     * view, and any exception shows a fixed server-failure message. handleModelList always passes
     * null, so a failed page is judged by connectivity alone.
     */
    protected void handleLoadError(final Exception e) {
        resetLoadingState();
        if (getAdapter() != null && !getAdapter().getData().isEmpty()) {
            return;
        }
        if (e == null) {
            if (NetworkUtils.isNetworkConnected()) {
                showEmptyMessage(getEmptyText());
            } else {
                showNetworkError();
            }
        } else {
            showEmptyMessage("服务器开小差了...");
        }
    }

    private boolean handleAdapterItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        if (adapter != null) {
            return true;
        }
        if (position > 0) {
            onAdapterItemClick(parent, view, position, id);
        } else {
            onAdapterItemClick(parent, view, position, id);
        }
        return false;
    }

    /**
     * Long clicks are never consumed.
     */
    @Override
    public boolean onItemLongClick(final View view, final RecyclerView.ViewHolder helper, final int position) {
        return false;
    }

    protected void resetLoadingState() {
        if (recyclerView != null) {
            mRefreshRecyclerView.finishLoadMore();
        }
        RefreshRecyclerView refreshLayout = mRefreshRecyclerView;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        loading = false;
    }

    protected final void markLoading() {
        loading = true;
    }

    protected void onAdapterItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
    }

    /**
     * Returns 0 before setupList has created the adapter.
     */
    protected int getItemCount() {
        var delegateListAdapter = adapter;
        if (delegateListAdapter != null) {
            return delegateListAdapter.getData().size();
        }
        return 0;
    }

    @Override
    public void onLeave() {
        super.onLeave();
    }

    public RefreshRecyclerView getRefreshRecyclerView() {
        return mRefreshRecyclerView;
    }

    /**
     * Only reacts when the list has no rows: it hides the empty view and restarts a refresh,
     * leaving a list with rows untouched.
     */
    @Override
    public void onNetworkChanged(final NetworkType networkType) {
        if (adapter != null && (adapter.getData() == null || adapter.getData().isEmpty())) {
            setEmptyVisibility(8);
            getRefreshRecyclerView().autoRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        var currentAdapter = adapter;
        if (currentAdapter != null) {
            // The click listener is dropped before the adapter is released; the event bus is
            // unregistered only if this instance is registered on it.
            currentAdapter.setOnItemClickListener((MultiTypeAdapter.ItemListener) null);
            adapter.release();
        }
        var eventBus = EventBus.getDefault();
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    /**
     * False when there is no refresh view or the host is not visible to the user; otherwise true
     * for a network-originated request, or for an empty list that is not refreshing right now.
     */
    protected boolean shouldShowEmpty(final boolean fromRequestNetwork) {
        var refreshRecyclerView = getRefreshRecyclerView();
        if (refreshRecyclerView == null || !host.getUserVisibleHint()) {
            return false;
        }
        return fromRequestNetwork || (getAdapter().getData().isEmpty() && !getRefreshRecyclerView().isRefreshingNow());
    }

    private void showEmptyView(int drawableId, CharSequence desc, CharSequence detail, View.OnClickListener listener) {
        showEmptyViewWithIcon(0, drawableId, desc, detail, listener);
    }

    private void showEmptyViewWithIcon(final int resId, final int iconDrawableId, final CharSequence desc, final CharSequence detail, final View.OnClickListener listener) {
        setEmptyVisibility(0);
        mEmptyView.showContent(resId, iconDrawableId, desc, detail, listener);
    }

    private void showEmptyViewWithModel(final int from, final EmptyModel model, final View.OnClickListener listener) {
        setEmptyVisibility(0);
        mEmptyView.showModel(from, model, listener);
    }

    /**
     * Empty view and list are exclusive: VISIBLE (0) shows the empty scroll view and hides the
     * list, while any other value applies to the scroll view and shows the list.
     */
    private void setEmptyVisibility(final int visibility) {
        if (mNestedEmptyScrollView != null) {
            mNestedEmptyScrollView.setVisibility(visibility);
        }
        if (visibility == View.VISIBLE) {
            mRefreshRecyclerView.setVisibility(View.GONE);
        } else {
            mRefreshRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on the main thread and handles only the deleteComment action, rechecking whether the
     * list is now empty and the empty view should show.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOperatorEvent(final OperatorEvent event) {
        if (event == null) {
            return;
        }
        String action = event.getAction();
        if (!TextUtils.equals(action, "deleteComment")) {
            return;
        }
        showEmptyMessage(getEmptyText());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentDeleted(final KeyedEntity event) {
        if (event == null) {
            return;
        }
        String key = event.getKey();
        String pageViewId = this.pageViewId;
        if (!TextUtils.equals(key, pageViewId)) {
            return;
        }
        var listViewModel = getViewModel();
        if (listViewModel == null) {
            return;
        }
        listViewModel.addItem(0, event.getEntity());
    }
}
