/*
 * Span that draws an emoticon resource inside text, either as an animated GifDrawable or a static
 * drawable. The drawable's height is 1.4 times the shared GifSize value, and it is centered
 * vertically in the line. The built drawable is cached and rebuilt when the GifSize value changes.
 * setSource or setSize must run before drawing, since size is null until then.
 */
package com.zallarix.util.gif2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.style.DynamicDrawableSpan;

import app2.AppContext;
import com.zallarix.util.AppLogger;

import pl.droidsonroids.gif.GifDrawable;

/**
 * GIF 表情
 */
public class GifSpan extends DynamicDrawableSpan {

    private Drawable drawable;
    private int resourceId;
    private GifSize size;
    private boolean animated;
    /**
     * Size value the cached drawable was built for. Because GifSize objects are changed in place,
     * it is compared with size.size rather than relying on the object reference.
     */
    private int cachedSize = 0;
    private Context context;

    public GifSpan(Context context, int resourceId) {
        super(resourceId);
        this.context = context.getApplicationContext();
    }

    public void setSource(int resourceId, GifSize size, boolean animated) {
        this.resourceId = resourceId;
        setSize(size);

        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo("GIF大小set2", String.valueOf(this.size.size));
        }
        this.animated = animated;
    }

    public void setSize(GifSize size) {
        // A different GifSize object discards the cached drawable. Passing the same object keeps
        // it, and getDrawable then catches value changes.
        if (this.size != size) {
            drawable = null;
            this.size = size;
            cachedSize = this.size.size;

            if (AppLogger.isDebugEnabled()) {
                AppLogger.logInfo("GIF大小set", String.valueOf(this.size.size));
            }
        }
    }

    @Override
    public Drawable getDrawable() {
        Drawable drawable = null;
        // If the shared size changed since the last build, the cache is cleared and the drawable
        // rebuilt below.
        if (cachedSize == size.size) {
            drawable = this.drawable;
        } else {
            cachedSize = size.size;
            this.drawable = null;
        }
        if (drawable == null) {
            if (animated) {
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logInfo("GIF大小", String.valueOf(this.size.size));
                }
                drawable = GifDrawable.createFromResource(AppContext.getInstance().getContext().getResources(), resourceId);
                if (drawable != null) {
                    // Example: size 20 gives height 28; an image of 64x48 gets width 28*64/48 = 37
                    // after integer division.
                    int size = (int) (this.size.size * 1.4);  //放大1.4倍
                    drawable.setBounds(0, 0, size
                            * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight(), size);
                }
            } else {
                drawable = ContextCompat.getDrawable(context, resourceId);
                if (drawable != null) {
                    int size = (int) (this.size.size * 1.4);  //放大1.4倍
                    drawable.setBounds(0, 0, size
                            * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight(), size);
                }
            }
            this.drawable = drawable;
        }

        return drawable;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
            @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        Rect bounds = drawable.getBounds();
        // Centers the drawable between top and bottom: a 40-pixel line and a 28-pixel drawable
        // give an offset of (40-28)/2 = 6 from top.
        canvas.translate(x, top + (bottom - top - (bounds.bottom - bounds.top)) / 2);
        drawable.draw(canvas);
        canvas.restore();
    }
}
