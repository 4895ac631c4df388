/*
 * Keeps its measured height pinned to the first height it was sized at and reports how the offered
 * height changed between layouts. onSizeChanged fixes fullHeight once. onMeasure records each
 * offered height in heightHistory and measures children at fullHeight. onLayout compares the first
 * and last recorded heights, calls the matching listener method and empties the history.
 */
package com.zallarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class ResizeLayout extends RelativeLayout {

    public interface OnResizeListener {

        void onResizeFromFull(int distance);

        void onResizeToFull(int distance);

        void onResizeOther(int distance);
    }

    private int fullHeight = 0;

    private ArrayList<Integer> heightHistory = new ArrayList<>();

    private OnResizeListener listener;

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int exactHeight = h;
        // Only the first non-zero size sets fullHeight, and later size changes never update it; if
        // h is 0 it stays unset until a later call.
        if (fullHeight == 0) {
            fullHeight = exactHeight;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Get the real height, regardless of the actual mode it's set to, of course.
        int exactHeight = getExactSize(heightMeasureSpec);
        heightHistory.add(exactHeight);
        if (fullHeight != 0) {
            final int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
            // Once fullHeight is known, children are measured against it with the parent's mode
            // kept, whatever height is actually offered.
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(fullHeight, heightMode));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // A change is reported only when two or more measures happened since the last layout. With
        // fullHeight 1800, history [1800, 1000] calls onResizeFromFull(800) and [1000, 1800] calls
        // onResizeToFull(0), because distance is always taken from the last height. [1800, 1800]
        // also takes the first branch, with 0.
        if (heightHistory.size() >= 2) {
            int firstHeight = heightHistory.get(0);
            int lastHeight = heightHistory.get(heightHistory.size() - 1);
            int distance = (fullHeight - lastHeight);
            if (firstHeight == fullHeight && listener != null) {
                listener.onResizeFromFull(distance);
            } else if (lastHeight == fullHeight && listener != null) {
                listener.onResizeToFull(distance);
            } else if (listener != null) {
                listener.onResizeOther(distance);
            }
            heightHistory.clear();
        } else {
            // Just reset and reuse
            heightHistory.clear();
        }
    }

    private int getExactSize(final int heightMeasureSpec) {
        int result = 0;
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        // UNSPECIFIED yields 0, which never matches a non-zero fullHeight.
        switch (heightMode) {
            case View.MeasureSpec.AT_MOST:
                result = heightSize;
                break;
            case View.MeasureSpec.UNSPECIFIED:
                break;
            case View.MeasureSpec.EXACTLY:
                result = heightSize;
                break;
        }
        return result;
    }

    public void setOnResizeListener(OnResizeListener listener) {
        this.listener = listener;
    }
}
