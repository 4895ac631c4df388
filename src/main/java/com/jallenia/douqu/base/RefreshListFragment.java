/*
 * Fragment base for a refreshable list page. findViews locates the list widgets in the inflated
 * view, bindData sets a vertical linear layout and attaches the adapter, and setListeners routes
 * load-more gestures and adapter item taps back here. Pull-to-refresh is switched off in bindData
 * while load-more stays on. One loading flag gates refreshData and loadMore; markLoading sets it,
 * and the finish, end and setLoading paths clear it. Taps from the adapter arrive at onItemClick
 * and are handed to onBindItem with the tapped item.
 */
package com.jallenia.douqu.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.base.BaseTitleBarFragment;
import com.zallarix.ccplayer.servicemodules.emptyview.EmptyTips;
import com.zallarix.ccplayer.servicemodules.unification.models.EmptyModel;
import com.zallarix.lib.network.api.NetworkType;
import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ResourceUtil;
import com.zallarix.widget.xlistview.RefreshRecyclerView;
import com.zallarix.widget.xlistview.RefreshRecyclerViewWithEmptyView;
import com.jallenia.douqu.R;
import imageloader.ImageLoader;
import com.zallarix.util.LoadScrollListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import app.listadapter.MultiTypeAdapter;

/**
 * 包含下拉刷新、上拉加载列表的Fragment基类
 *
 */
public class RefreshListFragment<T> extends BaseTitleBarFragment implements OnRefreshLoadMoreListener, MultiTypeAdapter.ItemListener {

    /**
     * 列表
     */
    protected RecyclerView recyclerView;
    /**
     * 下拉刷新，列表
     */
    protected RefreshRecyclerView refreshView;

    /**
     * 为空时候的提示,列表
     */
    protected RefreshRecyclerViewWithEmptyView emptyRefreshView;
    /**
     * 是否正在加载
     */
    protected boolean loading = false;

    /**
     * Must be set through setAdapter before setListeners runs, because the item listener is
     * registered on it there without a null check; bindData attaches it to the list only if it is
     * already set.
     */
    private MultiTypeAdapter<T> adapter;

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * 获取列表，为了兼容的
     */
    public RecyclerView getListViewRecycler() {
        return recyclerView;
    }

    /**
     * 获取适配器
     */
    public MultiTypeAdapter<T> getAdapter() {
        return adapter;
    }

    /**
     * 设置适配器
     *
     * @param adapter
     */
    public void setAdapter(MultiTypeAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 获取列表布局中的3个控件,并赋值
     *
     * @param view
     */
    @Override
    public void findViews(View view) {
        super.findViews(view);
        // With the empty-view wrapper the refresh widget comes from inside it; otherwise
        // emptyRefreshView stays null and every empty hint becomes a no-op. One of the two ids
        // must exist, since refreshView is dereferenced unchecked.
        emptyRefreshView = (RefreshRecyclerViewWithEmptyView) view.findViewById(R.id.refreshListViewWithEmpty);
        if (emptyRefreshView != null) {
            refreshView = emptyRefreshView.getRefreshRecyclerView();
        } else {
            refreshView = (RefreshRecyclerView) view.findViewById(R.id.refreshListView);
        }
        recyclerView = refreshView.getListView();
    }

    /**
     * 绑定数据
     */
    @Override
    protected void bindData() {
        super.bindData();
        if (recyclerView != null) {
            // 默认是vertical方向的排列
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // Pull-to-refresh is disabled and load-more is enabled; a subclass that wants pulling
            // must enable it again after super.bindData().
            refreshView.setEnableRefresh(false);
            refreshView.setEnableLoadMore(true);
            refreshView.setEnableHeaderTranslationContent(true);
            recyclerView.setVerticalFadingEdgeEnabled(false);
            recyclerView.addOnScrollListener(new LoadScrollListener(ImageLoader.getInstance(), true, true));
            if (adapter != null) {
                recyclerView.setAdapter(adapter);
            }
            recyclerView.setVerticalScrollBarEnabled(false);
        }
    }

    @Override
    public void onTitleBarDoubleTap() {
        super.onTitleBarDoubleTap();
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * 获取空视图文字
     */
    protected String getEmptyText() {
        return EmptyTips.emptyText();
    }

    /**
     * 加载失败后的布局转换为重新加载的布局
     */
    protected void reload() {
        // Uses refreshView without a null check, so it only works after findViews.
        getRefreshView().autoRefresh();
    }

    /**
     * Draws the default empty hint with a retry action only when the adapter has no items; with
     * items, the empty view is hidden. A null or empty message becomes EmptyTips.composeText with
     * two empty parts.
     */
    protected void showEmptyMessage(CharSequence message) {
        if (refreshView == null) {
            return;
        }

        if (TextUtils.isEmpty(message)) {
            message = EmptyTips.composeText("", "", true);
        }
        if (emptyRefreshView != null) {
            if (getAdapter() != null && !getAdapter().getData().isEmpty()) {
                emptyRefreshView.setEmptyViewVisibility(View.GONE);
            } else {
                // Retry goes through onEmptyRetry to reload(), so overriding reload changes what
                // the retry button does.
                emptyRefreshView.setDefaultEmptyView(R.drawable.icon_empty_no, message, null, view -> onEmptyRetry(view));
            }
        }

    }

    private void onEmptyRetry(View view) {
        reload();
    }

    /**
     * 空白提示
     *
     * @param emptyModel
     */
    protected void showEmptyModel(EmptyModel emptyModel) {
        if (refreshView == null) {
            return;
        }

        // A blank description is written into the caller's own model; a null model is not handled
        // here but by showEmptyModelState.
        if (TextUtils.isEmpty(emptyModel.getDesc())) {
            emptyModel.setDesc(EmptyTips.composeText("", "", true));
        }

        if (emptyRefreshView != null) {
            if (getAdapter() != null && !getAdapter().getData().isEmpty()) {
                emptyRefreshView.setEmptyViewVisibility(View.GONE);
            } else {
                emptyRefreshView.setDefaultEmptyView(0, emptyModel, null);
            }
        }
    }

    /**
     * 网络的提示
     */
    protected void showNetworkError() {
        // Drawn whether or not the adapter has items; onLoadError returns early when data exists.
        if (refreshView == null) {
            return;
        }

        final String noNetworkEmpty =
                EmptyTips.composeText(ResourceUtil.getString(R.string.no_connect_network_empty_tips), "...(｡•ˇ‸ˇ•｡)", true);
        if (emptyRefreshView != null) {
            String string = getStringValue(R.string.network_error_empty_detail);
            emptyRefreshView.setDefaultEmptyView(R.drawable.icon_no_network, noNetworkEmpty, string, view -> onNetworkRetry(view));
        }
    }

    private void onNetworkRetry(View view) {
        // Hides the hint first, then starts an automatic refresh.
        emptyRefreshView.setEmptyViewVisibility(View.GONE);
        getRefreshView().autoRefresh();
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        if (recyclerView != null) {
            // Both registrations sit under the recyclerView check, which also implies refreshView
            // is set; the adapter itself is used unchecked.
            refreshView.setOnRefreshLoadMoreListener(this);
            adapter.setOnItemClickListener(this);
        }

    }


    /**
     * 加载更多
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Any Throwable from loadMore or a subclass's startLoad is caught and logged when logging
        // is available, so the widget callback never throws.
        try {
            loadMore();
        } catch (Throwable e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(getLogTag(), e);
            }
        }
    }

    /**
     * 执行刷新
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        try {
            refreshData();
        } catch (Throwable e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(getLogTag(), e);
            }
        }

    }

    /**
     * 前往下拉刷新
     */
    protected final void refreshData() {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(getLogTag(), "pullDownToRefresh2 " + loading);
        }
        // One flag guards both kinds of request; for example, while a load-more has loading set, a
        // refresh request returns here without effect.
        if (loading) {
            return;
        }
        this.startRefresh();
    }


    /**
     * 加载更多
     */
    protected final void loadMore() {
        if (loading) {
            return;
        }

        this.startLoad();
    }

    /**
     * 刷新
     */
    protected void startRefresh() {
        // Checked again because subclasses may call this directly; an override that skips super
        // leaves loading false, so repeated requests are not filtered.
        if (loading) {
            return;
        }
        markLoading();
        if (refreshView != null) {
            refreshView.setRefreshing(true);
        }

    }

    /**
     * 加载数据
     */
    protected void startLoad() {
        // Only marks loading; an override that skips super leaves the flag false.
        if (loading) {
            return;
        }

        markLoading();
    }

    /**
     * 加载完成
     */
    protected final void finishRefresh() {
        // Closes header and footer, redraws and clears loading, so one call ends either kind of
        // request.
        if (refreshView != null) {
            refreshView.finishRefresh();
            refreshView.finishLoadMore();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        loading = false;
    }

    /**
     * 加载完成
     */
    protected final void finishLoadMore() {
        // Redraws and clears loading without calling the widget's finishLoadMore, so the footer
        // state is left alone.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        loading = false;
    }

    /**
     * 显示空页面
     */
    protected void showErrorState() {
        // Shows the ordinary empty text from getEmptyText, not a network or server message, after
        // resetting the footer, spinner and flag.
        resetLoadingState();
        showEmptyMessage(getEmptyText());
    }

    /**
     * 显示空页面，model为空时显示默认文字
     */
    protected void showEmptyModelState(EmptyModel emptyModel) {
        // A null model falls back to the default text through showErrorState.
        if (emptyModel == null) {
            showErrorState();
            return;
        }
        resetLoadingState();
        showEmptyModel(emptyModel);
    }

    /**
     * 加载失败
     */
    protected void onLoadError(Exception exception) {
        // State is always reset, and a list with items keeps them with no hint. With an empty
        // list, a null exception while connected gives the default text, and a null exception
        // while offline gives the network hint. A non-null exception gives the fixed server text
        // even when offline.
        resetLoadingState();
        if (getAdapter() != null && !getAdapter().getData().isEmpty()) {
            return;
        }

        if (exception == null) {
            if (NetworkUtils.isNetworkConnected()) {
                showEmptyMessage(getEmptyText());
            } else {
                showNetworkError();
            }
        } else {
            showEmptyMessage("服务器开小差了...");
        }
    }

    /**
     * 重置状态
     */
    protected void resetLoadingState() {
        // resetRefreshView closes the footer, then endRefreshing stops the spinner and clears
        // loading.
        resetRefreshView();
        endRefreshing();
    }

    /**
     * 重置状态
     */
    protected void endRefreshing() {
        // Leaves the footer untouched; callers that need both steps use resetLoadingState.
        if (refreshView != null) {
            refreshView.setRefreshing(false);
        }
        loading = false;
    }

    /**
     * 重置刷新布局
     */
    protected void resetRefreshView() {
        if (recyclerView != null) {
            refreshView.finishLoadMore();
        }
    }


    /**
     * 设置加载状态
     *
     * @param loading
     */
    public void setLoading(boolean loading) {
        // A true argument clears the widget's no-more-data mark and closes the footer, and false
        // closes the footer with the no-more-data mark set. Either way the spinner stops, the
        // empty hint is re-evaluated (hidden if the adapter has items), and the adapter is redrawn
        // with loading cleared. getRefreshView() is used unchecked.
        if (loading) {
            getRefreshView().setNoMoreData(false);
            resetRefreshView();
        } else {
            getRefreshView().finishLoadMoreWithNoMoreData();
        }
        this.endRefreshing();
        showEmptyMessage(getEmptyText());
        this.finishLoadMore();

    }

    /**
     * 标记正在加载
     */
    protected final void markLoading() {
        loading = true;
    }

    /**
     * 适配器中的数据条数
     */
    protected int getItemCount() {
        // Returns 0 when no adapter has been set.
        if (adapter != null) {
            return adapter.getData().size();
        } else {
            return 0;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public RefreshRecyclerView getRefreshView() {
        return refreshView;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With debug logging on, handler exceptions propagate; otherwise they are caught and
        // logged under a fixed tag.
        if (AppLogger.isDebugEnabled()) {
            handleItemClick(parent, view, position, id);
        } else {
            try {
                handleItemClick(parent, view, position, id);
            } catch (Throwable e) {
                if (AppLogger.isLoggingAvailable()) {
                    AppLogger.logWarnTrace("HomeActivity", e);
                }
            }
        }

    }

    private boolean handleItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With an adapter set, the click is reported as handled and onItemSelected is not called;
        // without one, onItemSelected runs for every position, since both branches make the same
        // call.
        if (adapter != null) {
            return true;
        }
        if (position > 0) {
            onItemSelected(parent, view, position, id);
        } else {
            onItemSelected(parent, view, position, id);
        }
        return false;
    }

    @Override
    public final void onItemClick(View convertView, RecyclerView.ViewHolder holder, int position) {
        // The adapter's tap callback forwards the item at position to onBindItem. A position
        // outside the data list throws from get(); that exception propagates with debug logging on
        // and is caught and logged otherwise.
        if (AppLogger.isDebugEnabled()) {
            onBindItem(convertView, holder,adapter.getData().get(position),position);
        } else {
            try {
                onBindItem(convertView, holder,adapter.getData().get(position),position);
            } catch (Throwable e) {
                if (AppLogger.isLoggingAvailable()) {
                    AppLogger.logWarnTrace("HomeActivity", e);
                }
            }
        }
    }

    /**
     * 由onBindView分发的回调
     *
     * @param convertView
     * @param holder
     * @param item
     * @param position
     */
    protected void onBindItem(View convertView, RecyclerView.ViewHolder holder, @NonNull T item, int position) {

    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Long presses reported by the adapter are never consumed here.
        return false;
    }

    @Override
    public void onNetworkChanged(NetworkType type) {
        // Refreshes automatically on a network change only when an adapter exists and its data is
        // null or empty; otherwise nothing changes.
        if (adapter != null && (adapter.getData() == null || adapter.getData().isEmpty())) {
            if (emptyRefreshView != null) {
                emptyRefreshView.setEmptyViewVisibility(View.GONE);
            }
            getRefreshView().autoRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After base teardown, passes null to the adapter's setOnItemClickListener in place of
        // this fragment; the cast fixes the argument's type as ItemListener.
        if (adapter != null)
            adapter.setOnItemClickListener((MultiTypeAdapter.ItemListener) null);
    }

    protected boolean canShowEmpty(boolean isManualRefresh) {
        RefreshRecyclerView rv = getRefreshView();
        // Same rule as a manual-or-empty check plus visibility: when the user-visible hint is
        // false, no hint is shown even on a manual refresh. For example, a visible fragment, not
        // manual, with an empty list and no refresh gives true. The adapter is dereferenced
        // unchecked.
        if (rv == null || !getUserVisibleHint()) {
            return false;
        }
        return isManualRefresh || (getAdapter().getData().isEmpty() && !getRefreshView().isRefreshingNow());
    }

}
