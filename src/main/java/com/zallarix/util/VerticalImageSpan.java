/*
 * Extends ImageSpan with an ALIGN_CENTER mode that positions the drawable from the line bottom,
 * and hands every other alignment to ImageSpan.draw. The drawable is cached behind a WeakReference
 * and fetched again from getDrawable once it has been collected.
 */
package com.zallarix.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class VerticalImageSpan extends ImageSpan {

    /**
     * A constant indicating that the drawable is drawn at the bottom of the line,
     * raised by half of the font descent.
     *
     * @see #VerticalImageSpan(Drawable, int)
     */
    public static final int ALIGN_CENTER = 2;

    private WeakReference<Drawable> drawableRef;

    public VerticalImageSpan(Drawable b, int verticalAlignment) {
        super(b, verticalAlignment);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, @NonNull Paint paint) {
        if (mVerticalAlignment == ALIGN_CENTER) {
            Drawable d = getCachedDrawable();
            // save and restore keep the translate from leaking into later drawing on the same
            // canvas.
            canvas.save();
            // Puts the drawable's bounds bottom at the line bottom minus half the descent.
            // Example: bottom 100, bounds bottom 40 and descent 8 give transY 56, so the image
            // ends at 96.
            int transY = bottom - d.getBounds().bottom - paint.getFontMetricsInt().descent / 2;
            canvas.translate(x, transY);
            d.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
        }
    }

    private Drawable getCachedDrawable() {
        WeakReference<Drawable> wr = drawableRef;
        Drawable d = null;

        if (wr != null)
            d = wr.get();

        if (d == null) {
            d = getDrawable();
            drawableRef = new WeakReference<>(d);
        }

        return d;
    }
}
