/*
 * A ListView whose height can be capped by a value set in code. When a cap is set, every measure
 * pass replaces the parent's height spec with an at-most spec of that value.
 */
package com.zallarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 高度可变的listview
 */
public class MaxHeightVariableListView extends ListView {

    /**
     * Until it is set, this is -1, which fails the > -1 check and keeps the parent's spec.
     */
    private int maxHeight = -1;

    public MaxHeightVariableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightVariableListView(Context context) {
        super(context);
    }

    public MaxHeightVariableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns the configured cap, not the measured height.
     */
    public int getListViewHeight() {
        return maxHeight;
    }

    public void setListViewHeight(int height) {
        maxHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The parent's height mode is discarded, so even an exact parent height becomes just an
        // upper bound. A cap of 0 passes the check.
        if (maxHeight > -1) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
