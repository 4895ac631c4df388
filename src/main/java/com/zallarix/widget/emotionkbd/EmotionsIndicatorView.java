/*
 * Measures one row of equal dots with fixed gaps and centres that row in the padded area when
 * drawing. The dot at the selected index is painted darker. Changing the count remeasures and
 * redraws, while changing the selection only redraws.
 */
package com.zallarix.widget.emotionkbd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page dots under the emoticon keyboard: one dot per page, the selected page's dot drawn darker.
 */
public class EmotionsIndicatorView extends View {

    /**
     * Fully opaque ARGB greys.
     */
    private static final int SELECTED_COLOR = 0xFF999999;
    private static final int NORMAL_COLOR = 0xFFDDDDDD;

    private int count = 1;
    private int selected;
    /**
     * dotSize and gap are 6 dp each, converted to pixels once using the screen density; density 2
     * gives 12 px.
     */
    private final float dotSize;
    private final float gap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public EmotionsIndicatorView(Context context) {
        this(context, null);
    }

    public EmotionsIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmotionsIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        dotSize = 6 * density;
        gap = 6 * density;
        // Overwritten for every dot in onDraw.
        paint.setColor(Color.GRAY);
    }

    /**
     * At least one dot is always drawn.
     */
    public void setIndicatorCount(int count) {
        this.count = Math.max(count, 1);
        // Keeps the selected index in range when the count shrinks; selected 4 with a new count of
        // 3 becomes 2.
        if (selected >= this.count) {
            selected = this.count - 1;
        }
        requestLayout();
        invalidate();
    }

    /**
     * Positions outside the dots are ignored.
     */
    public void setSelectedPosition(int position) {
        if (position < 0 || position >= count || position == selected) {
            return;
        }
        selected = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Dots plus the gaps between them, rounded up, plus padding. Three 12 px dots with 12 px
        // gaps need 36 + 24 = 60 px.
        int width = (int) Math.ceil(count * dotSize + (count - 1) * gap) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(dotSize) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = count * dotSize + (count - 1) * gap;
        // Splits the leftover width evenly, so the row stays centred when the view is wider than
        // it measured.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = dotSize / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selected ? SELECTED_COLOR : NORMAL_COLOR);
            canvas.drawCircle(left + radius + i * (dotSize + gap), cy, radius, paint);
        }
    }
}
