/*
 * Adapts an XListFooterView to SmartRefreshLayout's RefreshFooter callbacks. When loading starts
 * it shows the progress bar, when loading finishes it goes back to normal, and setNoMoreData
 * switches the footer to the no-more hint.
 */
package com.zallarix.widget.xlistview;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class SmartFooterView<T extends SmartFooterView> extends InternalAbstract implements RefreshFooter {
    protected boolean noMoreData = false;

    private XListFooterView listFooterView;

    /**
     * The other constructors lead here, so the inner footer view is created and added exactly
     * once.
     */
    public SmartFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        listFooterView = new XListFooterView(context);
        addView(listFooterView);
    }

    public SmartFooterView(Context context) {
        this(context, null);
    }

    public SmartFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int footerHeight, int maxDragHeight) {
        // Runs when the layout begins its loading animation; this is what shows the progress bar
        // while more data loads.
        listFooterView.showLoading();
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        listFooterView.showNormal();
        return 0;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
    }

    @Override
    @Deprecated
    public void setPrimaryColors(@ColorInt int... colors) {
        // Colors are only passed to the superclass when the footer uses the FixedBehind style;
        // otherwise they are dropped.
        if (mSpinnerStyle == SpinnerStyle.FixedBehind) {
            super.setPrimaryColors(colors);
        }
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Only a real change is applied, so repeated calls leave the footer as it is. The flag is
        // inverted: noMoreData true calls setBottomChildViewVisibility(false), which shows the
        // hint lines with the no-more text, and false hides them. The method always returns true.
        if (this.noMoreData != noMoreData) {
            this.noMoreData = noMoreData;
            listFooterView.setBottomChildViewVisibility(!noMoreData);
            listFooterView.hideProgressBar();
        }
        return true;
    }
}
