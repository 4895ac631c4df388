/*
 * Draws an emoticon image inline in text as a span. getDrawable loads the image resource on the
 * first call and caches it. draw reuses that cached drawable and shifts it so it sits on the line
 * bottom or on the baseline.
 */
package com.zallarix.widget.emotionkbd.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.style.DynamicDrawableSpan;

import app2.AppContext;

import com.zallarix.util.AppLogger;

public class FaceSpan extends DynamicDrawableSpan {

    private static final float VERTICAL_OFFSET = 2.5f;
    private static final int EMPTY_RES_ID = 0;
    private final int size;
    TextDrawable textDrawable;
    private Drawable drawable;
    private final int drawableRes;
    private int margin;

    public FaceSpan(int drawableRes, int size, int margin) {
        // Both -1 and EMPTY_RES_ID mean "no image" and get a transparent placeholder.
        this.drawableRes = drawableRes == -1 ? EMPTY_RES_ID : drawableRes;
        this.size = size;
        this.margin = margin;
    }

    @Override
    public Drawable getDrawable() {
        if (drawable == null) {
            try {
                    // The image is resolved through the application context, so no Context is
                    // needed at construction. A failed load leaves drawable null, so the next call
                    // tries again.
                    drawable = drawableRes == EMPTY_RES_ID
                            ? new ColorDrawable(Color.TRANSPARENT)
                            : ContextCompat.getDrawable(AppContext.getInstance().getApplication(), drawableRes);
                    if (drawable != null) {
                        if (drawableRes == EMPTY_RES_ID) {
                            // The placeholder is 20% wider than tall. For example, size 40 gives
                            // bounds of 48x40, which leaves a blank gap the width of a little more
                            // than one emoticon.
                            drawable.setBounds(0, 0, (int) (size * 1.2f), size);
                        } else {
                            drawable.setBounds(0, 0, size, size);
                        }
                    }
            } catch (Exception e) {
                if (AppLogger.isLoggingAvailable()) {
                    AppLogger.logWarnTrace("HomeActivity", e);
                }
            }

        }
        return drawable;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        // save and restore keep the translate below from shifting whatever is drawn on the canvas
        // afterwards.
        canvas.save();
        // This moves the drawable's bottom onto the line bottom, and for baseline alignment lifts
        // it by the font descent. For example, bottom 60, drawable bottom 40 and descent 8 give
        // 12, and VERTICAL_OFFSET then raises it to 9.5.
        int transY = bottom - drawable.getBounds().bottom;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY -= paint.getFontMetricsInt().descent;
        }
        canvas.translate(x, transY - VERTICAL_OFFSET);
        drawable.draw(canvas);
        canvas.restore();
    }

}
