/*
 * Draws a circular progress ring, with a translucent full ring under a white round-capped arc that
 * starts at the top and sweeps clockwise. While progress is 0, the arc grows 1 degree per frame up
 * to 270. Once progress reaches max, it grows 25 degrees per frame up to a full circle and keeps
 * redrawing. The frame loop posts invalidateTask every 16 ms. Progress between those values fixes
 * the arc proportionally, continuing from where the idle growth stopped. postHide hides the view
 * after a delay.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zallarix.util.ScreenUtil;

public class RoundProgressBar extends View {
    /**
     * 圆形颜色
     */
    private static final int BACKGROUND_COLOR = 0xaa000000;
    /**
     * 圆环的颜色
     */
    private static final int PROGRESS_COLOR = Color.WHITE;
    /**
     * 圆环的可进行的最大程度
     */
    private int max;

    private int radius;
    private float strokeWidth;
    private float sweepAngle;
    /**
     * Sweep last reached by the idle animation; the proportional branch in onDraw starts its range
     * from it.
     */
    private float lastSweepAngle;
    private int arcRadius;

    private static final int MAX_IDLE_SWEEP = 270;
    private static final float FULL_CIRCLE = 360;

    public static final int MODE_ROUND = 1;

    private int progress;

    private boolean indeterminate;

    private Paint paint;

    /**
     * Ring bounds, inset by half the stroke width in onSizeChanged so the stroke stays inside the
     * view.
     */
    RectF arcBounds = new RectF();

    Runnable invalidateTask = new Runnable() {
        @Override
        public void run() {
            // Removing pending copies first keeps at most one queued redraw of this task.
            RoundProgressBar.this.removeCallbacks(this);
            RoundProgressBar.this.invalidate();
        }
    };

    Runnable hideTask = () -> hideView();

    private void hideView() {
        setVisibility(View.GONE);
    }

    private int textColor = 0xffffffff;
    private float textSize = 18;

    /**
     * Adds anti-aliasing and bitmap filtering to every paint drawn through the canvas; no flags
     * are cleared.
     */
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        max = 100;
        paint = new Paint();
        strokeWidth = ScreenUtil.dpToPx(5f);
    }


    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        float halfStrokeWith = strokeWidth / 2;

        arcBounds.left = halfStrokeWith;
        arcBounds.right = w - halfStrokeWith;
        arcBounds.top   = halfStrokeWith;
        arcBounds.bottom = h - halfStrokeWith;

        // Both centre coordinates in onDraw use w / 2, so the circle matches arcBounds when the
        // view is square.
        radius = w / 2;
        arcRadius = (int) (radius - strokeWidth / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        /** 画最外层的大圆环 */
        paint.setColor(BACKGROUND_COLOR);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true); // 设置画笔为抗锯齿

        canvas.setDrawFilter(drawFilter);

        canvas.drawCircle(radius, radius, arcRadius, paint); // 画出圆环

        /** 画圆弧 ，画圆环的进度 */

        paint.setStrokeWidth(strokeWidth); // 设置圆环的宽度
        paint.setColor(PROGRESS_COLOR);  // 设置进度的颜色

        paint.setStrokeCap(Paint.Cap.ROUND); // 把每段弧改成圆头的
        if (progress == 0 || indeterminate) {
            // Idle growth is 1 degree per frame at progress 0 and 25 per frame when indeterminate.
            sweepAngle += indeterminate ? 25 : 1;
            drawProgress(canvas);
            lastSweepAngle = sweepAngle;

            // At progress 0, frames stop once the sweep reaches 270. Indeterminate mode caps the
            // sweep at 360 and keeps posting.
            if (sweepAngle >= MAX_IDLE_SWEEP && !indeterminate) {
                return;
            }
            if (sweepAngle > FULL_CIRCLE)
                sweepAngle = FULL_CIRCLE;

            postDelayed(invalidateTask, 16);
        } else {
            // Maps progress onto the part of the circle the idle arc has not covered. For example,
            // lastSweepAngle 90, progress 50 and max 100 give 270 * 50 / 100 + 90 = 225 degrees.
            sweepAngle = (FULL_CIRCLE - lastSweepAngle) * progress / max + lastSweepAngle;
            if (sweepAngle <= 0) {
                // A non-positive result is replaced with 0.5 degrees, so a sliver of arc still
                // shows.
                sweepAngle = 0.5f;
            }

            drawProgress(canvas);
        }


    }

    private void drawProgress(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        // Starting at -90 puts the arc's start at the top; a positive sweep runs clockwise.
        canvas.drawArc(
                arcBounds, -90,
                sweepAngle, false, paint);
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized void setMax(int max) {
        // A negative max becomes 1; any other value is stored as given.
        if (max < 0) {
            max = 1;
        }
        this.max = max;

    }

    /**
     * 延时隐藏本控件
     */
    public boolean postHide(long delay) {
        return super.postDelayed(hideTask, delay);
    }


    public synchronized int getProgress() {
        return progress;
    }

    public synchronized void setProgress(int progress) {
        // Negative progress is ignored. Values at or above max are clamped to max and switch the
        // ring into indeterminate growth.
        if (progress < 0) {
            return;
        }
        if (progress >= max) {
            progress = max;
            indeterminate = true;
        } else {
            indeterminate = false;
        }
        this.progress = progress;

        invalidate();
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * 设置百分比字体颜色
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    /**
     * 设置百分比字体大小
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }
}
