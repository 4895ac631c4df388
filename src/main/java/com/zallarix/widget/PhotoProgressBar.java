/*
 * Draws a circular percentage indicator: a grey ring, a coloured arc over it that grows clockwise
 * from the top, and the percent text in the middle. init creates the paints and reads the font
 * metrics once. onMeasure turns the measured size into the centre, text baseline and arc bounds.
 * onDraw only reads those cached values, so a measure pass must run before anything is drawn.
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
import com.jallenia.douqu.R;

public class PhotoProgressBar extends View {

    private int textColor;
    private int progressColor;
    private int progress;
    private Paint circlePaint;
    private Paint textPaint;
    private RectF arcBounds;

    private int centerX;
    private int centerY;

    private float textX;
    private float textY;

    private Paint.FontMetrics fontMetrics;
    private Rect textBounds;

    // 尺寸
    private static final int outerStrokeWidth = ScreenUtil.dpToPx(4);

    private static final int innerStrokeWidth = ScreenUtil.dpToPx(2);

    /**
     * Fixed in dp and independent of the measured size; onMeasure builds the arc bounds from it
     * around the centre.
     */
    private static final float radius = ScreenUtil.dpToPxFloat(21);

    public PhotoProgressBar(Context context) {
        super(context);
        init();
    }

    public PhotoProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhotoProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(ScreenUtil.dpToPxTruncated(11));
        textPaint.setTextAlign(Paint.Align.CENTER);

        // The metrics are read after the text size is set; changing the size later would leave the
        // baseline in onMeasure based on the old metrics.
        fontMetrics = textPaint.getFontMetrics();

        textColor = Color.parseColor("#BBBBBB");
        progressColor = Color.parseColor("#06bd04");

        textPaint.setColor(textColor);

        textBounds = new Rect();
        arcBounds = new RectF();

        setBackgroundResource(R.drawable.bg_picprogress);
    }

    public void setProgress(int progress) {
        // Negative values are ignored. There is no upper clamp, so a value above 100 prints as it
        // is and the arc is drawn as a full circle.
        if (progress < 0) {
            return;
        }
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;

        textBounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());

        textX = textBounds.centerX();

        // Centres the text vertically: in a 100px tall view with fontMetrics.top -12 and bottom 3,
        // the baseline is (100 - 3 + 12) / 2 = 54.5.
        final float baseLine = (textBounds.bottom + textBounds.top - fontMetrics.bottom - fontMetrics.top) / 2;

        textY = baseLine;

        arcBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        circlePaint.setColor(textColor);

        canvas.drawText(progress + "%", textX, textY, textPaint);

        circlePaint.setStrokeWidth(innerStrokeWidth);
        circlePaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(centerX, centerY, radius, circlePaint);

        circlePaint.setColor(progressColor);
        circlePaint.setStrokeWidth(outerStrokeWidth);

        // The sweep is progress * 3.6 degrees starting at -90, which is twelve o'clock, so 25
        // gives 90 degrees ending at three o'clock. The 4dp arc is drawn after the 2dp track so it
        // covers it.
        canvas.drawArc(arcBounds, -90, (float) (progress * 3.6), false, circlePaint);
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
        invalidate();
    }
}
