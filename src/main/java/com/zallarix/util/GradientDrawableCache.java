/*
 * Builds rectangle drawables filled with a single-colour linear gradient that fades from
 * transparent to the colour's own alpha, opaque toward the gravity side. Up to ten of them are
 * kept in an LRU cache keyed by color, size and gravity. A hit returns a mutated copy made from
 * the cached drawable's constant state, so changes to the copy stay off the cached one.
 */
package com.zallarix.util;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.LruCache;
import android.view.Gravity;

public class GradientDrawableCache {

    private static final LruCache<Integer, Drawable> CACHE = new LruCache<Integer, Drawable>(10);

    private GradientDrawableCache() {

    }

    public static Drawable getGradientDrawable(int color, int size, int gravity) {
        int key = color;
        key = 31 * key + size;
        key = 31 * key + gravity;

        Drawable cached = CACHE.get(key);
        if (cached != null) {
            return cached.getConstantState().newDrawable().mutate();
        }

        // size is the number of colour stops; raising it to 2 keeps the divisor below at least 1
        // and yields at least one transparent and one full stop.
        final int sizeAtLeast2 = Math.max(size, 2);
        PaintDrawable paintDrawable = new PaintDrawable();
        paintDrawable.setShape(new RectShape());
        float startX = 0;
        float startY = 0;
        float endX = 0;
        float endY = 0;
        final int[] colors = new int[sizeAtLeast2];
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        int alpha = Color.alpha(color);
        for (int i = 0; i < sizeAtLeast2; i++) {
            // Stop alpha follows (i/(n-1))^3: with size 4 and alpha 255 the stops get 0, 9, 75 and
            // 255, so most of the fade happens near the opaque end.
            float alphaRatio = clamp(0, 1, (float) Math.pow(i * 1F / (sizeAtLeast2 - 1), 3));
            colors[i] = Color.argb((int) (alpha * alphaRatio), r, g, b);
        }
        // Stops run from start (transparent) to end, so LEFT puts start at the right edge and
        // makes the left side opaque; RIGHT, TOP and BOTTOM follow the same rule.
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                startX = 1;
                break;
            case Gravity.RIGHT:
                endX = 1;
                break;
        }
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                startY = 1;
                break;
            case Gravity.BOTTOM:
                endY = 1;
                break;
        }
        final float finalStartX = startX;
        final float finalStartY = startY;
        final float finalEndX = endX;
        final float finalEndY = endY;
        paintDrawable.setShaderFactory(new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                return new LinearGradient(width * finalStartX, height * finalStartY, width * finalEndX, height * finalEndY, colors, null, Shader.TileMode.CLAMP);
            }
        });
        CACHE.put(key, paintDrawable);
        return paintDrawable;
    }


    /**
     * Returns max(min, min(value, max)); getGradientDrawable passes the ratio last, which still
     * holds the ratio within 0..1.
     */
    public static float clamp(float min, float value, float max) {
        return Math.max(min, Math.min(value, max));
    }
}
