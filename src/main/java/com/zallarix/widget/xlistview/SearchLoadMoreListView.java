/*
 * Overrides how a LoadMoreListView reacts when a touch ends and when loading more stops, working
 * on fields that the parent class holds.
 */
package com.zallarix.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;

public class SearchLoadMoreListView extends LoadMoreListView {


    public SearchLoadMoreListView(Context context) {
        super(context);
    }

    public SearchLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void resetOnTouchUp() {
        lastTouchY = -1;
        if (getFirstVisiblePosition() == 0) {
            // 触发下拉刷新事件
            if (pullRefreshEnabled && header.getVisibleHeight() > refreshHeight
                    && !headerLocked) {
                refreshing = true;
                header.setState(XHeaderView.STATE_LOADING);
                triggerPullDownRefresh();
            } else {
                footerView.hideFooter(pullLoadEnabled);
            }
            resetHeaderHeight();
        } else if (getLastVisiblePosition() == totalItemCount - 1) {
            // 触发loadmore
            // totalItemCount大于0 仅空白页面无需加载更多
            if ((totalItemCount > 0 || noPageCountLimit) && pullLoadEnabled
                    && footerView.getBottomMargin() > 80) {
                startLoadMore();
            }
            resetFooterHeight();
        }
    }

    @Override
    public void stopLoadMore() {
        // Only acts while a load is running, and puts the footer back to its normal state without
        // hiding it.
        if (loadingMore) {
            loadingMore = false;
            footerView.setState(XListFooterView.STATE_NORMAL);
        }
    }
}
