package com.zallarix.ccplayer.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.BaseAdapter;

import com.zallarix.ccplayer.servicemodules.emptyview.EmptyTips;
import com.zallarix.ccplayer.servicemodules.unification.models.EmptyModel;
import com.zallarix.util.ResourceUtil;
import com.zallarix.widget.util.ToastUtil;
import com.zallarix.widget.xlistview.LoadMoreListView;
import com.zallarix.widget.xlistview.XListView;
import com.jallenia.douqu.R;

/**
 * Title-bar fragment around one XListView (id R.id.xListView). The list takes a ListView adapter
 * or a RecyclerView adapter (shown through a bridge).
 *
 * Loading hooks, by gesture: the first load calls requestData (default: refresh), pull down calls
 * onPullDown and onLoadMore, pull up calls onPullUp and loadPrevious. The paged loaders number
 * these loads 0, 1 and 2 (see BaseXListViewActivity.isFirstPage).
 */
public abstract class BaseXListViewFragment<T> extends BaseTitleBarFragment {

    protected XListView xListView;
    private BaseAdapter adapter;
    private EmptyModel emptyModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            restoreFromBundle(arguments);
        }
    }

    /**
     * Reads the fragment arguments.
     */
    protected void restoreFromBundle(Bundle bundle) {
    }

    @Override
    protected int getLayoutRes() {
        return getListLayoutId();
    }

    protected int getListLayoutId() {
        return R.layout.fragment_base_title_bar_xlistview;
    }

    @Override
    protected void findViews(View rootView) {
        super.findViews(rootView);
        xListView = rootView.findViewById(R.id.xListView);
    }

    @Override
    protected void bindData() {
        super.bindData();
        initLoader();
        if (xListView != null && adapter != null) {
            xListView.setAdapter(adapter);
        }
    }

    /**
     * Runs in bindData before the adapter goes to the list; subclasses build their loader and
     * adapter here.
     */
    protected void initLoader() {
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        if (xListView == null) {
            return;
        }
        xListView.setOnItemClickListener(this);
        xListView.setOnRefreshListener(new XListView.OnRefreshListener2<View>() {
            @Override
            public void onPullDownToRefresh(View refreshView) {
                onPullDown();
                onLoadMore();
            }

            @Override
            public void onPullUpToRefresh(View view) {
                onPullUp();
                loadPrevious();
            }
        });
    }

    @Override
    public void requestData() {
        super.requestData();
        refresh();
    }

    /**
     * The first load.
     */
    public void refresh() {
    }

    protected void onPullDown() {
    }

    protected void onLoadMore() {
    }

    protected void onPullUp() {
    }

    protected void loadPrevious() {
    }

    /**
     * Extra state to save; called from onSaveInstanceState.
     */
    protected void saveState(Bundle outState) {
    }

    @Override
    protected void onStateRestored(Bundle bundle) {
        super.onStateRestored(bundle);
        saveState(bundle);
    }

    // ---------------------------------------------------------------- adapter and list

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        if (xListView != null) {
            xListView.setAdapter(adapter);
        }
    }

    public void setAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> recyclerAdapter) {
        setAdapter(recyclerAdapter == null ? null : new RecyclerListAdapter(recyclerAdapter));
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public XListView getXListView() {
        return xListView;
    }

    public LoadMoreListView getListView() {
        return xListView == null ? null : xListView.getListView();
    }

    public void setMode(XListView.Mode mode) {
        if (xListView != null && mode != null) {
            xListView.setMode(mode);
        }
    }

    public void setListMode(XListView.Mode mode) {
        setMode(mode);
    }

    /**
     * True when a load should run: forced, or nothing is shown yet.
     */
    protected boolean shouldLoad(boolean force) {
        return force || adapter == null || adapter.getCount() == 0;
    }

    // ---------------------------------------------------------------- states

    /**
     * Stops the refresh and load-more indicators.
     */
    public void hideLoading() {
        if (xListView == null) {
            return;
        }
        xListView.setRefreshing(false);
        LoadMoreListView listView = xListView.getListView();
        if (listView != null) {
            listView.stopLoadMore();
        }
    }

    public void hideEmpty() {
        if (xListView != null) {
            xListView.setEmptyViewVisibility(View.GONE);
        }
    }

    /**
     * The empty state the server sent with the list; shown whenever the list is empty.
     */
    public void setEmptyModel(EmptyModel model) {
        this.emptyModel = model;
        if (canShowEmpty(false)) {
            showEmpty(null);
        }
    }

    /**
     * True when the list has no rows, so the empty view may show.
     */
    public boolean canShowEmpty(boolean isErrorCaused) {
        return adapter == null || adapter.getCount() == 0;
    }

    /**
     * Stops the indicators; an empty list shows the error with a retry, a filled one a toast.
     */
    public void showError(Exception e) {
        hideLoading();
        String message = ResourceUtil.getString(R.string.net_error_tips);
        if (canShowEmpty(true)) {
            showEmpty(message);
        } else {
            ToastUtil.showToastMessage(message);
        }
    }

    private void showEmpty(String errorText) {
        if (xListView == null) {
            return;
        }
        View.OnClickListener retry = v -> {
            hideEmpty();
            requestData();
        };
        if (errorText == null && emptyModel != null) {
            xListView.setDefaultEmptyView(0, emptyModel, retry);
        } else {
            xListView.setDefaultEmptyView(R.drawable.icon_empty_no,
                    errorText == null ? EmptyTips.emptyText() : errorText, null, retry);
        }
        xListView.setEmptyViewVisibility(View.VISIBLE);
    }

    /**
     * Result intent of a share started from a row (Weibo hands it back to the host activity).
     */
    public void onShareIntent(Intent intent) {
    }
}
