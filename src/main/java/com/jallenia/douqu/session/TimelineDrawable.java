/*
 * Draws a gauge track: a rounded filled bar, an optional rounded black outline, and TICK_COUNT
 * vertical tick lines spaced evenly across the width. It starts at the shortest screen side by
 * 16dp with a flat fill. setColors changes size, fill colour, border and optional gradient,
 * setWidth changes only the width, and each then invalidates. RecordTimer derives its step from
 * the same side and TICK_COUNT, so at the default width one tick spacing equals one step of gauge
 * value.
 */
package com.jallenia.douqu.session;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.zallarix.util.ScreenUtil;
import com.jallenia.douqu.R;

public class TimelineDrawable extends Drawable {
    public static final int TICK_COUNT = 10;
    private int width;
    private int height;

    private Paint fillPaint;

    private Paint tickPaint;
    private Paint borderPaint;
    private RectF outerRect;
    private RectF innerRect;
    private boolean showBorder;

    public TimelineDrawable(Context context) {
        borderPaint = new Paint();
        fillPaint = new Paint();
        tickPaint = new Paint();

        width = ScreenUtil.getMinScreenSide();
        height = ScreenUtil.dpToPx(16);
        outerRect = new RectF(0, 0, width, ScreenUtil.dpToPx(16));
        // The fill sits 2dp in from each side and 1dp from the top, ending 14dp down, inside the
        // 16dp outline.
        innerRect = new RectF(ScreenUtil.dpToPx(2), ScreenUtil.dpToPx(1), width - ScreenUtil.dpToPx(2), ScreenUtil.dpToPx(14));

        fillPaint.setColor(ContextCompat.getColor(context, R.color.divider_line_new));
        fillPaint.setAntiAlias(true);

        tickPaint.setColor(ContextCompat.getColor(context, R.color.magic_line_color));
        tickPaint.setStrokeWidth(ScreenUtil.dpToPx(1));
        tickPaint.setAntiAlias(true);

        borderPaint.setColor(ContextCompat.getColor(context, R.color.black));
        borderPaint.setStrokeWidth(ScreenUtil.dpToPx(1));
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        showBorder = true;
    }

    public void setColors(Context context, int colorStart, int colorEnd, int width, int height, boolean showBorder) {
        fillPaint.setColor(ContextCompat.getColor(context, colorStart));
        this.showBorder = showBorder;
        this.width = width;
        this.height = height;
        // draw resets both right edges from width on every frame, so only the bottoms set here
        // persist.
        innerRect.right = width;
        innerRect.bottom = height - ScreenUtil.dpToPx(2);
        outerRect.bottom = height;

        // A colorEnd of 0 sets no shader, so a gradient from an earlier call stays on the fill
        // paint.
        if (colorEnd != 0) {
            // The gradient runs diagonally from the top-left corner and mirrors past its end
            // point.
            LinearGradient shader = new LinearGradient(0, 0, width - ScreenUtil.dpToPx(2), height - ScreenUtil.dpToPx(2),
                    ContextCompat.getColor(context, colorStart),
                    ContextCompat.getColor(context, colorEnd), Shader.TileMode.MIRROR);
            fillPaint.setShader(shader);
        }
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        outerRect.right = width;
        innerRect.right = width - ScreenUtil.dpToPx(1);

        canvas.drawRoundRect(innerRect, ScreenUtil.dpToPx(7), ScreenUtil.dpToPx(7), fillPaint);
        if (showBorder) {
            canvas.drawRoundRect(outerRect, ScreenUtil.dpToPx(8), ScreenUtil.dpToPx(8), borderPaint);
        }
        // Spacing comes from width. At 1080px that is 108px, with ticks at
        // 108 up to 1080 and the last on the far edge.
        int space = width / TICK_COUNT;

        int margin = space;
        for (int i = 0; i < TICK_COUNT; i++) {
            canvas.drawLine(margin, ScreenUtil.dpToPx(3), margin, ScreenUtil.dpToPx(13), tickPaint);
            margin += space;
        }
    }

    /**
     * Alpha and colour filter reach only the fill and ticks; the border paint keeps its own.
     */
    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        tickPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        tickPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public void setWidth(int width) {
        this.width = width;
        invalidateSelf();
    }
}
