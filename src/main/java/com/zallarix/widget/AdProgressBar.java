/*
 * Draws a round button: a black disc, a white ring that shrinks as progress goes from 0 to 100,
 * and the text 跳过 centered on top. onMeasure fixes the center, the arc bounds and the text
 * baseline from the measured size, and onDraw uses them with the current progress.
 */
package com.zallarix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zallarix.util.ScreenUtil;

public class AdProgressBar extends View {
    private static final int STROKE_WIDTH_SMALL  = ScreenUtil.dpToPx(1);
    private static final int STROKE_WIDTH = ScreenUtil.dpToPx(2);
    private static final float RADIUS = ScreenUtil.dpToPxFloat(15);

    private Paint bgPaint;
    private Paint textPaint;
    private Rect textBounds;
    private RectF arcRect;
    private int centerX, centerY;
    /**
     * Not clamped; setProgress stores any value and redraws.
     */
    private double progress; //0 -100

    private int bgColor;
    private int progressColor;

    private float textX, textY;
    private Paint.FontMetrics fontMetrics;

    public AdProgressBar(Context context) {
        super(context);
        initPaints();
    }

    public AdProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public AdProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    protected void initPaints() {
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(ScreenUtil.dpToPxTruncated(14));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Read after the text size is set, so the metrics match the 14dp size used for drawing.
        fontMetrics = textPaint.getFontMetrics();

        bgColor = Color.parseColor("#000000");
        progressColor = Color.parseColor("#ffffff");
        textPaint.setColor(Color.parseColor("#ffffff"));

        textBounds = new Rect();
        arcRect = new RectF();
    }

    public void setProgress(double p) {
        this.progress = p;
        invalidate();
    }

    public double getProgress() {
        return this.progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;

        textBounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        textX = textBounds.centerX();
        // Baseline that centers the glyph box vertically. With height 100, metrics top -15 and
        // bottom 4, this gives (100 + 15 - 4) / 2 = 55.5.
        textY = (textBounds.bottom + textBounds.top - fontMetrics.bottom - fontMetrics.top) / 2;

        arcRect.set(centerX - RADIUS,
                centerY - RADIUS,
                centerX + RADIUS,
                centerY + RADIUS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bgPaint.setColor(bgColor);
        bgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The disc is inset by the stroke width, so its radius is 13dp against the 15dp arc.
        canvas.drawCircle(centerX, centerY, RADIUS - STROKE_WIDTH, bgPaint);

        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setColor(progressColor);
        bgPaint.setStrokeWidth(STROKE_WIDTH);
        // setAlpha must follow setColor, because setColor replaces the alpha with the color's own.
        bgPaint.setAlpha(178);

        // A negative sweep draws counterclockwise from the top. Progress 0 gives -360, a full
        // ring; 25 gives -270; 100 gives 0, no ring.
        float r = (float) ((-360) + progress * 3.6);
        canvas.drawArc(arcRect, -90, r, false, bgPaint);

        canvas.drawText("跳过",textX, textY,textPaint);
    }


    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }
}
