/*
 * Wraps a SmartRefreshLayout around a HeaderViewPager built from a layout named in XML. initViews
 * adds a SmartHeaderView first. Then, if the styleable supplies a nonzero layout id, it inflates
 * that layout into a new HeaderViewPager and adds the pager; without the attribute,
 * getRefreshableView returns null. Pull-down refreshes are passed to an
 * XListView.OnRefreshListener2 with this layout as the source, and refreshNow ends the running
 * refresh. The touch overrides only log the action and defer to the library.
 */
package com.zallarix.widget.xlistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;

import com.zallarix.util.AppLogger;
import com.zallarix.widget.headerViewPager.HeaderViewPager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.jallenia.douqu.AppResources;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class PullToRefreshHeadViewPager extends SmartRefreshLayout {

    private HeaderViewPager viewPager;
    private SmartHeaderView headerView;

    public PullToRefreshHeadViewPager(Context context) {
        super(context);
        initViews(context, null);
    }

    public PullToRefreshHeadViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public PullToRefreshHeadViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context ,AttributeSet attrs) {
        int layoutId = 0;
        headerView = new SmartHeaderView<>(context,attrs,0);
        addView(headerView);

        if (attrs != null) {
            TypedArray arr = context.obtainStyledAttributes(attrs, AppResources.AttrStyleables.PullToRefreshHeadViewPager);
            // Reads the first attribute of the styleable as a layout id, which is 0 when the
            // attribute is absent.
            layoutId = arr.getResourceId(0, 0);
            arr.recycle();
        }

        if(layoutId > 0) {
            viewPager = new HeaderViewPager(context);
            // Because a root is given, inflate attaches the inflated views as children of the
            // pager.
            LayoutInflater.from(context).inflate(layoutId, viewPager);
            addView(viewPager);
        }
    }


    private void dispatchPullDownRefresh(XListView.OnRefreshListener2 listener, RefreshLayout refreshLayout){
        listener.onPullDownToRefresh(PullToRefreshHeadViewPager.this);
    }

    public void setOnRefreshListener(XListView.OnRefreshListener2 refreshListener) {
        // The cast makes the lambda implement the library's OnRefreshListener, which selects that
        // overload. The refreshLayout argument is ignored, and this layout is passed on instead.
        setOnRefreshListener((OnRefreshListener)
                (refreshLayout) ->
                        dispatchPullDownRefresh(refreshListener,refreshLayout)
        );
    }

    public HeaderViewPager getRefreshableView() {
        return viewPager;
    }

    /**
     * Ends the running refresh through finishRefresh; it does not start one.
     */
    public void refreshNow() {
        finishRefresh();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(AppLogger.isDebugEnabled()){
            AppLogger.logDebug("test", "PullToRefreshHeadViewPager onInterceptTouchEvent " + ev.getActionMasked());
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(AppLogger.isDebugEnabled()){
            AppLogger.logDebug("test", "PullToRefreshHeadViewPager dispatchTouchEvent " + ev.getActionMasked());
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(AppLogger.isDebugEnabled()){
            AppLogger.logDebug("test", "PullToRefreshHeadViewPager onTouchEvent " + ev.getActionMasked());
        }
        return super.onTouchEvent(ev);
    }
}
