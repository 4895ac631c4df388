/*
 * Draws a filled four-sided shape, solid or with a linear gradient, sized by its own width and
 * height fields rather than by the drawable's bounds. The constructor sets up the paint once, and
 * draw rebuilds the path on every call from the current width, so setWidth and reduceWidth only
 * change the field and invalidate.
 */
package com.jallenia.douqu.session;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.zallarix.util.ScreenUtil;

/**
 * 平行四边形drawable
 */
public class ParallelogramDrawable extends Drawable {
    /**
     * 平行四边形倾斜宽度
     */
    private static final int SLANT_WIDTH = ScreenUtil.dpToPx(10);

    /**
     * 平行四边形宽度
     */
    private int width;

    /**
     * 平行四边形高度
     */
    private int height;

    /**
     * true平行四边形向左偏，false平行四边形向右偏
     */
    private boolean slantLeft;

    private Path path;
    private Paint paint;

    /**
     * startColor and endColor are color resource ids resolved through ContextCompat, and an
     * endColor of 0 means a solid startColor fill.
     */
    public ParallelogramDrawable(Context context, int width, int height, boolean slantLeft, int startColor, int endColor) {
        path = new Path();
        paint = new Paint();
        this.width = width;
        this.height = height;
        this.slantLeft = slantLeft;

        paint.setColor(ContextCompat.getColor(context, startColor));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        if (endColor != 0) {
            int colors[] = {ContextCompat.getColor(context, startColor),
                    ContextCompat.getColor(context, endColor)};
            // The gradient runs diagonally from (0,0) to the width and height given here, so later
            // width changes do not stretch it.
            Shader shader = new LinearGradient(0, 0, width, height, colors, null, Shader.TileMode.MIRROR);
            paint.setShader(shader);
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Resetting first matters because the path field is reused across draws and would
        // otherwise collect old outlines.
        path.reset();
        // Slanting left moves only the top-left corner in by SLANT_WIDTH, and slanting right moves
        // only the bottom-right corner in by the same amount.
        if (slantLeft) {
            path.moveTo(SLANT_WIDTH, 0);
            path.lineTo(width, 0);
            path.lineTo(width, height);
            path.lineTo(0, height);
            path.lineTo(SLANT_WIDTH, 0);
        } else {
            path.moveTo(0, 0);
            path.lineTo(width, 0);
            path.lineTo(width - SLANT_WIDTH, height);
            path.lineTo(0, height);
            path.lineTo(0, 0);
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always reports translucent, since the paint alpha and the gradient can both leave
        // transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }

    public void setWidth(int width) {
        this.width = width;
        invalidateSelf();
    }

    /**
     * Shrinks the drawn width by value pixels; for example, a width of 300 after reduceWidth(20)
     * is drawn at 280 on the next draw.
     */
    public void reduceWidth(int value) {
        this.width -= value;
        invalidateSelf();
    }
}
