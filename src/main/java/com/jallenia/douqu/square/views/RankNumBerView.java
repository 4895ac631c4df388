/*
 * A bold 14 sp text view that paints a filled yellow circle behind its text. onMeasure makes the
 * view square, sized from the text's measured width plus 6 dp. onDraw paints the circle centred in
 * that square first and then lets the text draw over it.
 */
package com.jallenia.douqu.square.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.zallarix.util.ScreenUtil;

/**
 * 排行里的TextView，带圆形背景
 */

public class RankNumBerView extends AppCompatTextView {


    Paint           circlePaint;
    /**
     * Keeps the text's own measured size from before onMeasure enlarges the view.
     */
    int             measuredWidth;
    int             measuredHeight;

    public RankNumBerView(Context context) {
        this(context, null);
    }

    public RankNumBerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RankNumBerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        setTypeface(null, Typeface.BOLD);
        setGravity(Gravity.CENTER_VERTICAL);
        circlePaint = new Paint();
        circlePaint.setColor(Color.parseColor("#fff000"));
        circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        // Both sides come from the width, so the view is square. At 3x density, text 30 px wide
        // gives 30 + 18 = 48, so the view is 48 x 48 px.
        setMeasuredDimension(measuredWidth + ScreenUtil.dpToPx(6), measuredWidth + ScreenUtil.dpToPx(6));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // The centre is half the original width plus 3 dp, which is the middle of the enlarged
        // width; the vertical centre is half the final height.
        canvas.translate(measuredWidth / 2 + ScreenUtil.dpToPx(3), getHeight() / 2);
        // The radius is half the original width plus 1 dp, for example 15 + 3 = 18 px inside a 24
        // px half-side.
        canvas.drawCircle(0, 0, measuredWidth / 2 + ScreenUtil.dpToPx(1), circlePaint);
        canvas.restore();
        // The text is drawn after the circle, so it sits on top.
        super.onDraw(canvas);
    }
}
