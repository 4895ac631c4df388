/*
 * Draws a circular progress ring: a full track circle in the divider colour, and over it an arc in
 * the send colour that starts at the top and sweeps clockwise by the progress value in degrees.
 * setProgress stores the value and triggers a redraw.
 */
package com.jallenia.douqu.square.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.zallarix.util.ScreenUtil;
import com.jallenia.douqu.R;

public class CircleProgressBar  extends View {

    private Paint trackPaint = new Paint(); // 轨道画笔
    private Paint progressPaint = new Paint(); // 进度条画笔
    private RectF arcBounds; // 圆弧的绘制区域
    /**
     * This is in degrees, not percent: 90 draws a quarter ring from the 12 o'clock to the 3
     * o'clock position, and 360 or more fills the whole ring.
     */
    private int progress = 0; // 进度值，即进度圆弧扫过的角度

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    private void initPaints(Context context) {
        // 初始化轨道画笔
        trackPaint.setColor(ContextCompat.getColor(context, R.color.divider_line_new)); // 轨道颜色
        trackPaint.setStrokeWidth(ScreenUtil.dpToPx(2)); // 轨道宽度
        trackPaint.setStyle(Paint.Style.STROKE); // 描边样式
        trackPaint.setAntiAlias(true); // 抗锯齿

        // 初始化进度条画笔
        progressPaint.setColor(ContextCompat.getColor(context, R.color.chat_send_color)); // 进度条颜色
        progressPaint.setStrokeWidth(ScreenUtil.dpToPx(2)); // 进度条宽度
        progressPaint.setStyle(Paint.Style.STROKE); // 描边样式
        progressPaint.setAntiAlias(true); // 抗锯齿
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        // 初始化圆弧的绘制区域
        if (arcBounds == null) {
            // The bounds are computed once, from the size at the first draw, and inset by the
            // stroke width. At 3x density the stroke is 6 px, so a 48 x 48 px view gets the rect
            // 6..42; later size changes are not picked up.
            int strokeWidth = ScreenUtil.dpToPx(2);
            arcBounds = new RectF(strokeWidth, strokeWidth, width - strokeWidth, height - strokeWidth);
        }

        // 绘制轨道
        canvas.drawArc(arcBounds, 0, 360, false, trackPaint);

        // 绘制进度条
        canvas.drawArc(arcBounds, 270, progress, false, progressPaint);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate(); // 刷新 View，触发重绘
    }

}
