/*
 * Builds a pull-to-refresh list in code by putting a SmartHeaderView, a RecyclerView and a
 * SmartFooterView into the SmartRefreshLayout that this class extends. Callers get the
 * RecyclerView from getListView and drive or query refresh through the inherited refresh state.
 * The NestedScrollingChild2 methods forward every call to one NestedScrollingChildHelper bound to
 * this view, created on first use.
 */
package com.zallarix.widget.xlistview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.NestedScrollingChild2;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

/**
 * 下拉刷新控件
 */
public class RefreshRecyclerView extends SmartRefreshLayout implements NestedScrollingChild2 {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView listView;
    private SmartHeaderView headerView;
    private SmartFooterView footerView;
    private NestedScrollingChildHelper scrollingChildHelper;

    public RefreshRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Called from both constructors after the superclass is built. The header is added before the
     * list, spans the width and wraps its height, and the footer is attached through
     * setRefreshFooter rather than addView.
     */
    protected void init(Context context) {
        refreshLayout = this;
        headerView = new SmartHeaderView<>(context, null, 0);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(layoutParams);
        listView = new RecyclerView(getContext());
        // A fixed id lets code elsewhere find the list with findViewById on this layout.
        listView.setId(com.jallenia.douqu.R.id.listView);
        addView(headerView);
        addView(listView);
        // Turns off the list's own overscroll effect so that pulling past either end shows only
        // the refresh layout's header or footer.
        listView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
        footerView = new SmartFooterView(context);
        setRefreshFooter((RefreshFooter) footerView);
    }

    public RecyclerView getListView() {
        return listView;
    }

    public boolean isRefreshingNow() {
        // mState is the layout's current RefreshState; this is true only during a pull-down
        // refresh, not while loading more.
        return mState == RefreshState.Refreshing;
    }

    public boolean isLoadingNow() {
        return mState == RefreshState.Loading;
    }

    /**
     * true starts a refresh through the layout as if the user had pulled; false ends the current
     * refresh.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            autoRefresh();
        } else {
            finishRefresh();
        }
    }

    @Deprecated
    public SmartRefreshLayout stopRefreshing() {
        // Ends the refresh reported as unsuccessful and returns the layout so calls can be
        // chained.
        return finishRefresh(false);
    }

    //NestedScrollingChild
    @Override
    public boolean startNestedScroll(int axes, int type) {
        // NestedScrollingChildHelper only starts a nested scroll when nested scrolling is enabled
        // on this view and a parent accepts it, otherwise it returns false.
        return getScrollingChildHelper().startNestedScroll(axes, type);
    }

    @Override
    public void stopNestedScroll(int type) {
        getScrollingChildHelper().stopNestedScroll(type);
    }

    @Override
    public boolean hasNestedScrollingParent(int type) {
        return getScrollingChildHelper().hasNestedScrollingParent(type);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, @Nullable int[] offsetInWindow, int type) {
        return getScrollingChildHelper().dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, @Nullable int[] consumed, @Nullable int[] offsetInWindow, int type) {
        return getScrollingChildHelper().dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
    }

    /**
     * Every nested-scroll method goes through here, so the helper is made once on the first call
     * and reused afterwards.
     */
    private NestedScrollingChildHelper getScrollingChildHelper() {
        if (scrollingChildHelper == null) {
            scrollingChildHelper = new NestedScrollingChildHelper(this);
        }
        return scrollingChildHelper;
    }
}
