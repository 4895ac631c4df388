/*
 * Draws the image through a circular clip centred in the padded area, then strokes an optional
 * border ring just inside that circle. When the circle is off or padding leaves no room, it draws
 * the image normally and puts a rectangular border around the full view. Each setter redraws only
 * when its value actually changes.
 */
package com.zallarix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Avatar view: draws its image clipped to a circle (unless turned off) with an optional border
 * ring.
 */
public class HeadImageView extends AppCompatImageView {

    /**
     * On by default; setRound and setDisableCircularTransformation both set this same flag.
     */
    private boolean circle = true;
    /**
     * Zero or less means no border in either mode.
     */
    private int borderWidth;
    private int borderColor = Color.WHITE;
    private final Path clipPath = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HeadImageView(Context context) {
        super(context);
        init();
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        borderPaint.setStyle(Paint.Style.STROKE);
        // Centre crop fills the whole view, so the inscribed circle shows no empty bands.
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setCircle(boolean circle) {
        if (this.circle != circle) {
            this.circle = circle;
            invalidate();
        }
    }

    public void setRound(boolean round) {
        setCircle(round);
    }

    /**
     * true shows the image square, false clips it to a circle again.
     */
    public void setDisableCircularTransformation(boolean disable) {
        setCircle(!disable);
    }

    public void setBorderWidth(int borderWidth) {
        if (this.borderWidth != borderWidth) {
            this.borderWidth = borderWidth;
            invalidate();
        }
    }

    public void setBorderColor(int borderColor) {
        if (this.borderColor != borderColor) {
            this.borderColor = borderColor;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The circle is inscribed in the padded content area; a 100x80 view with no padding gets
        // radius 40 centred at (50,40).
        float radius = Math.min(width, height) / 2f;
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        // radius is zero or less when padding leaves no content area; the image is then drawn
        // without a clip.
        if (!circle || radius <= 0) {
            super.onDraw(canvas);
            drawSquareBorder(canvas);
            return;
        }
        // Save and restore keep the clip from also cutting the border ring drawn afterwards.
        int save = canvas.save();
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (borderWidth > 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            // A stroke is centred on its path, so shrinking the radius by half the width keeps the
            // ring inside the clip circle. Radius 40 with border 4 strokes from 36 to 40.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }

    private void drawSquareBorder(Canvas canvas) {
        if (borderWidth <= 0) {
            return;
        }
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        float half = borderWidth / 2f;
        // Insets by half the stroke so the whole line stays in bounds. Unlike the circle, this
        // border uses the full view size and ignores padding.
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, borderPaint);
    }
}
