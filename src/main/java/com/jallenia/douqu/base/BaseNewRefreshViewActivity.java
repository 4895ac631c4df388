/*
 * Base activity for a title-bar page built around a pull-to-refresh list. findViews locates the
 * list widgets, bindData configures them and attaches the adapter, and setListeners routes refresh
 * and load-more gestures back into this class. One loading flag is shared by every path:
 * refreshData and loadMore drop requests while it is set, markLoading sets it, and finishRefresh,
 * finishLoadMore and endRefreshing clear it. Subclasses fetch data in startRefresh or startLoad
 * and report back through finishRefresh, finishLoadMore, showEmptyState, showEmptyModelState or
 * onLoadError. Those methods choose between the list, an empty hint and a network hint.
 */
package com.jallenia.douqu.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.base.BaseTitleBarActivity;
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
 * 包含下拉刷新、上拉加载列表的页面基类
 */
public abstract class BaseNewRefreshViewActivity<T> extends BaseTitleBarActivity implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, OnRefreshLoadMoreListener {

    /**
     * Read from refreshView in findViews, so whenever this is non-null refreshView is non-null
     * too; later null checks on recyclerView therefore also cover refreshView.
     */
    protected RecyclerView recyclerView;// 列表
    /**
     * 下拉刷新，列表
     */
    protected RefreshRecyclerView refreshView;

    /**
     * 为空时候的提示，列表
     */
    protected RefreshRecyclerViewWithEmptyView emptyRefreshView;
    /**
     * 是否正在加载
     */
    protected boolean loading = false;

    /**
     * Attached to the list only inside bindData, so setAdapter has to run before bindData; a later
     * setAdapter only stores the field and does not reach recyclerView.
     */
    private MultiTypeAdapter<T> adapter;


    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * 获取列表
     */
    public RecyclerView getListView() {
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
     */
    @Override
    public void findViews() {
        super.findViews();
        // A layout with the empty-view wrapper yields the refresh widget from inside it. Otherwise
        // a bare refreshListView is used and emptyRefreshView stays null, which turns every
        // empty-hint method below into a no-op. The layout must hold one of the two ids, because
        // refreshView is dereferenced below without a check.
        emptyRefreshView = (RefreshRecyclerViewWithEmptyView) findViewById(R.id.refreshListViewWithEmpty);
        if (emptyRefreshView != null) {
            refreshView = emptyRefreshView.getRefreshRecyclerView();
        } else {
            refreshView = (RefreshRecyclerView) findViewById(R.id.refreshListView);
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
            // Both pull-to-refresh and load-more are switched on here; a subclass that wants
            // either off has to change it after super.bindData().
            refreshView.setEnableRefresh(true);
            refreshView.setEnableLoadMore(true);
            refreshView.setEnableHeaderTranslationContent(true);
            recyclerView.setVerticalFadingEdgeEnabled(false);
            recyclerView.addOnScrollListener(new LoadScrollListener(ImageLoader.getInstance(), true, true));
            // With no adapter yet, the list is left without one and a subclass has to attach it
            // itself later.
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
            recyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * 获取空视图文字
     */
    protected String getEmptyText() {
        return EmptyTips.defaultText(this);
    }

    /**
     * 加载失败后的布局转换为重新加载的布局
     */
    protected void reload() {
        // Uses refreshView without a null check, so it only works after findViews has run.
        getRefreshView().autoRefresh();
    }


    /**
     * Draws the default empty hint with a retry action only when the list has nothing to show; if
     * the adapter holds any item, the empty view is hidden instead. A null or empty message is
     * replaced by EmptyTips.composeText with two empty parts.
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
     */
    protected void showEmptyModel(EmptyModel model) {
        // Same choice as showEmptyMessage but driven by an EmptyModel; a null model is not
        // accepted here, and showEmptyModelState is the path that handles null.
        if (refreshView == null) {
            return;
        }
        // A blank description is written into the caller's own model object, so the change stays
        // on that instance after this call.
        if (TextUtils.isEmpty(model.getDesc())) {
            model.setDesc(EmptyTips.composeText("", "", true));
        }
        if (emptyRefreshView != null) {
            if (getAdapter() != null && !getAdapter().getData().isEmpty()) {
                emptyRefreshView.setEmptyViewVisibility(View.GONE);
            } else {
                // An icon id of 0 and no retry action are passed, unlike the message variant.
                emptyRefreshView.setDefaultEmptyView(0, model, null);
            }
        }
    }

    /**
     * 网络的提示
     */
    protected void showNetworkError() {
        // Unlike showEmptyMessage, the network hint is drawn whether or not the adapter has items;
        // onLoadError, its caller here, returns early when data exists.
        if (refreshView == null) {
            return;
        }

        final String noNetworkEmpty =
                EmptyTips.composeText(ResourceUtil.getString(R.string.no_connect_network_empty_tips), "...(｡•ˇ‸ˇ•｡)", true);
        if (emptyRefreshView != null) {
            String string = getString(R.string.network_error_empty_detail);
            emptyRefreshView.setDefaultEmptyView(R.drawable.icon_no_network, noNetworkEmpty, string, view -> onNetworkRetry(view));
        }
    }

    private void onNetworkRetry(View view) {
        // Hides the hint before auto-refreshing, whereas onEmptyRetry goes through reload() and
        // leaves the hint in place until the next result.
        emptyRefreshView.setEmptyViewVisibility(View.GONE);
        getRefreshView().autoRefresh();
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        if (recyclerView != null) {
            // The recyclerView check also guarantees refreshView, since recyclerView is read from
            // it in findViews.
            refreshView.setOnRefreshLoadMoreListener(this);
        }
    }

    /**
     *  加载更多
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Any Throwable from loadMore, including one from a subclass's startLoad, is caught and
        // logged only when logging is available, so the widget callback never throws.
        try {
            loadMore();
        } catch (Throwable e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(getClassName(), e);
            }
        }
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        try {
            refreshData();
        } catch (Throwable e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(getClassName(), e);
            }
        }

    }

    /**
     * 刷新数据
     */
    protected final void refreshData() {

        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(getClassName(), "pullDownToRefresh2 " + loading);
        }
        // One flag guards both refresh and load-more. For example, when a load-more has set
        // loading and a pull arrives, this returns at once until a finish or end method clears the
        // flag.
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
     * Checks the flag again because subclasses may call this directly. The base version only marks
     * loading and shows the spinner; an override that skips super leaves loading false, so
     * refreshData no longer filters repeated pulls.
     */
    protected void startRefresh() {

        if (loading) {
            return;
        }
        markLoading();
        if (refreshView != null) {
            refreshView.setRefreshing(true);
        }

    }

    /**
     * Only marks loading and leaves the footer to the widget, finishRefresh and endRefreshing; an
     * override that skips super leaves loading false.
     */
    protected void startLoad() {
        if (loading) {
            return;
        }

        markLoading();
    }

    /**
     * Closes both header and footer, redraws the adapter and clears loading, so one call ends
     * whichever kind of request was running.
     */
    protected final void finishRefresh() {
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
     * Redraws and clears loading but does not call the widget's finishLoadMore, so the footer
     * state is left as it is.
     */
    protected final void finishLoadMore() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        loading = false;
    }

    /**
     * Spinners are stopped and loading is cleared before the hint, and the hint still appears only
     * while the adapter is empty.
     */
    protected void showEmptyState() {
        endRefreshing();
        showEmptyMessage(getEmptyText());
    }

    /**
     * 显示空页面
     */
    protected void showEmptyModelState(EmptyModel emptyModel) {
        // A null model falls back to the plain empty text through showEmptyState.
        if (emptyModel == null) {
            showEmptyState();
            return;
        }
        endRefreshing();
        showEmptyModel(emptyModel);
    }

    /**
     * 加载失败
     *
     * @param exception
     */
    protected void onLoadError(Exception exception) {
        // Spinners always end, but a list that already holds data keeps it and gets no hint. With
        // an empty list, a null exception while connected shows the default empty text and a null
        // exception while offline shows the network hint. Any non-null exception shows the fixed
        // server text; for example, a thrown timeout on the first page shows that text even when
        // offline.
        endRefreshing();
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
     * Unlike finishRefresh, this neither calls the widget's finishRefresh nor redraws the adapter;
     * it closes the footer, turns the spinner off and clears loading.
     */
    protected void endRefreshing() {
        if (recyclerView != null) {
            refreshView.finishLoadMore();
        }
        if (refreshView != null) {
            refreshView.setRefreshing(false);
        }
        loading = false;
    }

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
        // With debug logging on, a handler exception propagates to the caller; otherwise it is
        // caught and logged under a fixed tag.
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
        // When an adapter is set, the click is reported as handled and no hook runs. Only without
        // an adapter is onItemClickHook called, for every position, since both branches make the
        // same call.
        if (adapter != null) {
            return true;
        }
        if (position > 0) {
            onItemClickHook(parent, view, position, id);
        } else {
            onItemClickHook(parent, view, position, id);
        }
        return false;
    }

    /***
     * 点击事件，由handleItemClick分发
     */
    @Override
    protected void onItemClickHook(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (AppLogger.isDebugEnabled()) {
            return handleItemLongClick(parent, view, position, id);
        } else {
            try {
                return handleItemLongClick(parent, view, position, id);
            } catch (Throwable e) {
                if (AppLogger.isLoggingAvailable()) {
                    AppLogger.logWarnTrace("HomeActivity", e);
                }
            }
        }
        // Reached only when a caught exception left the long click unhandled.
        return false;
    }

    private boolean handleItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Mirrors handleItemClick but returns false when an adapter is set; otherwise
        // onItemLongClickDefault decides, which returns false unless overridden.
        if (adapter != null) {
            return false;
        }
        if (position > 0) {
            return onItemLongClickDefault(parent, view, position, id);
        } else {
            return onItemLongClickDefault(parent, view, position, id);
        }
    }

    /**
     * 长按事件，由handleItemLongClick分发
     */
    protected boolean onItemLongClickDefault(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }


    @Override
    public void onNetworkChanged(NetworkType type) {
        // Refreshes automatically on any network change, but only when an adapter exists and its
        // data is null or empty; a list with items is kept, and with no adapter nothing happens.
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
    }

    protected boolean shouldShowEmpty(boolean isManualRefresh) {
        // A manual refresh always allows the hint; otherwise the hint needs an empty adapter and
        // no refresh in progress. For example, false with an empty list and no refresh gives true,
        // while false with an empty list during a refresh gives false. The adapter is dereferenced
        // unchecked, so it must be set.
        RefreshRecyclerView rv = getRefreshView();
        if (rv == null) {
            return false;
        }
        return isManualRefresh || (getAdapter().getData().isEmpty() && !getRefreshView().isRefreshingNow());
    }

}
