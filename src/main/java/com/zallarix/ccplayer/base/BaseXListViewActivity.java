package com.zallarix.ccplayer.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zallarix.ccplayer.servicemodules.emptyview.EmptyTips;
import com.zallarix.widget.xlistview.LoadMoreListView;
import com.zallarix.widget.xlistview.XListView;
import com.jallenia.douqu.R;

/**
 * Title-bar screen around one XListView (id R.id.xListView in the subclass's layout). Pull down
 * calls onRefresh, pull up calls onLoadMore; an empty adapter shows the empty view with
 * getEmptyText and a retry that calls onRetry.
 *
 * Set-up hooks for subclasses, in call order: initData (after the intent is read), initViews,
 * initTitleBar, initChatViews, initListeners, setScrollListener, updateViewOrder. Clicks reach
 * onViewClicked and activity results handleActivityResult.
 *
 * The static helpers interpret the load types used across the app: 0 is the first load, 1 a
 * pull-down refresh and 2 a pull-up for the next page.
 */
public abstract class BaseXListViewActivity<T> extends BaseTitleBarActivity {

    public static final int LOAD_FIRST = 0;
    public static final int LOAD_REFRESH = 1;
    public static final int LOAD_MORE = 2;

    protected XListView xListView;
    private ListAdapter listAdapter;
    private Dialog popupDialog;

    /**
     * True for the first load and for a refresh: the page starts the list again (no order key).
     */
    public static boolean isFirstPage(int page) {
        return page != LOAD_MORE;
    }

    public static boolean isRefreshPage(int page) {
        return isFirstPage(page);
    }

    /**
     * True when the result replaces the list instead of extending it.
     */
    public static boolean isReloadType(int type) {
        return isFirstPage(type);
    }

    public static boolean isRefresh(int type) {
        return isFirstPage(type);
    }

    @Override
    protected void findViews() {
        super.findViews();
        xListView = findViewById(R.id.xListView);
        // Subclasses have read their intent extras by now, so initData can override them.
        initData(getIntent());
        initViews();
    }

    @Override
    protected void bindData() {
        super.bindData();
        if (xListView != null && listAdapter != null) {
            xListView.setAdapter(listAdapter);
        }
        initTitleBar();
        initChatViews();
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        if (xListView != null) {
            bindListListeners();
        }
        runListenerHooks();
    }

    private void bindListListeners() {
        xListView.setOnItemClickListener(this);
        xListView.setOnRefreshListener(new XListView.OnRefreshListener2<View>() {
            @Override
            public void onPullDownToRefresh(View refreshView) {
                onRefresh();
            }

            @Override
            public void onPullUpToRefresh(View view) {
                onLoadMore();
            }
        });
    }

    /**
     * Runs after the base listeners are set.
     */
    private void runListenerHooks() {
        initListeners();
        setScrollListener();
        updateViewOrder();
    }

    protected void initData(Intent intent) {
    }

    protected void initViews() {
    }

    protected void initTitleBar() {
    }

    protected void initChatViews() {
    }

    protected void initListeners() {
    }

    protected void setScrollListener() {
    }

    /**
     * Keeps the title bar above the list; subclasses bring their own overlays forward after it.
     */
    public void updateViewOrder() {
        if (titleBar != null) {
            titleBar.bringToFront();
        }
    }

    @Override
    protected void onClickHook(View view) {
        super.onClickHook(view);
        onViewClicked(view);
    }

    protected void onViewClicked(View view) {
    }

    @Override
    protected void onResultReceived(int requestCode, int resultCode, Intent data) {
        super.onResultReceived(requestCode, resultCode, data);
        handleActivityResult(requestCode, resultCode, data);
    }

    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected String getLogTag() {
        return getClass().getSimpleName();
    }

    /**
     * The first view of the window content, the root of the subclass's layout.
     */
    protected View getRootContentView() {
        ViewGroup content = findViewById(android.R.id.content);
        return content != null && content.getChildCount() > 0 ? content.getChildAt(0) : content;
    }

    public ListView getMessageListView() {
        return getListView();
    }

    public ListView getChatListView() {
        return getListView();
    }

    public ListAdapter getMessageAdapter() {
        return listAdapter;
    }

    /**
     * The dialog showPopupDialog shows.
     */
    protected void setPopupDialog(Dialog dialog) {
        this.popupDialog = dialog;
    }

    protected void showPopupDialog() {
        if (popupDialog != null) {
            attachDialog(popupDialog);
        }
    }

    protected void hideSoftInput() {
        View focus = getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(focus != null ? focus.getWindowToken() : getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    public void setListAdapter(ListAdapter adapter) {
        this.listAdapter = adapter;
        if (xListView != null) {
            xListView.setAdapter(adapter);
        }
    }

    public ListAdapter getAdapter() {
        return listAdapter;
    }

    public XListView getXListView() {
        return xListView;
    }

    public LoadMoreListView getListView() {
        return xListView == null ? null : xListView.getListView();
    }

    /**
     * Pull down. Subclasses load the first page again.
     */
    protected void onRefresh() {
    }

    /**
     * Pull up. Subclasses load the next page.
     */
    protected void onLoadMore() {
    }

    /**
     * Tap on the empty view; refreshes by default.
     */
    protected void onRetry() {
        onRefresh();
    }

    /**
     * Hook for screens with a text field that filters or composes list content.
     */
    protected void onTextChanged(String text) {
    }

    /**
     * Right title-bar image; screens put their action here.
     */
    protected void runInitSteps() {
    }

    @Override
    protected void onRightImage1Click() {
        super.onRightImage1Click();
        runInitSteps();
    }

    protected String getEmptyText() {
        return EmptyTips.emptyText();
    }

    /**
     * Stops the refresh and load-more indicators.
     */
    public void finishLoading() {
        if (xListView == null) {
            return;
        }
        xListView.setRefreshing(false);
        LoadMoreListView listView = xListView.getListView();
        if (listView != null) {
            listView.stopLoadMore();
        }
    }

    public void hideLoading() {
        finishLoading();
    }

    /**
     * Shows the empty view when the adapter has no rows; otherwise detaches it, which shows the
     * list again (the list hid itself when the empty view was attached to an empty adapter).
     */
    public void updateEmptyView() {
        if (listAdapter == null || listAdapter.getCount() == 0) {
            showEmptyView();
        } else if (xListView != null) {
            xListView.clearEmptyView();
        }
    }

    public void showEmptyView() {
        if (xListView == null) {
            return;
        }
        xListView.setDefaultEmptyView(R.drawable.icon_empty_no, getEmptyText(), null, v -> onRetry());
        xListView.setEmptyViewVisibility(View.VISIBLE);
    }
}
