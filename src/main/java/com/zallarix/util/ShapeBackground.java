/*
 * Describes a GradientDrawable look (two-colour left-to-right gradient, shape, corner radii,
 * stroke and pressed colour) and applies it to a View's background. ShapeBackgroundBuilder
 * collects the settings and build() copies them into final fields. applyBackground styles the
 * view's existing GradientDrawable in place or creates a new one. applyPressedBackground always
 * builds fresh normal and pressed drawables and combines them into a state list or a ripple,
 * depending on the API level.
 */
package com.zallarix.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import app2.AppContext;
import com.jallenia.douqu.R;

public class ShapeBackground {

    @ColorInt
    private final int startColor;
    @ColorInt
    private final int endColor;
    @ColorInt
    private final int strokeColor;
    private final int strokeWidth;
    private final int shape;
    /**
     * The array is stored as the builder's reference, not a copy.
     */
    private final float[] cornerRadii;
    private final int gradientRadius;
    @ColorInt
    private final int pressedColor;

    private ShapeBackground(ShapeBackgroundBuilder builder) {
        startColor = builder.startColor;
        endColor = builder.endColor;
        strokeColor = builder.strokeColor;
        strokeWidth = builder.strokeWidth;
        shape = builder.shape;
        cornerRadii = builder.cornerRadii;
        gradientRadius = builder.gradientRadius;
        pressedColor = builder.pressedColor;
    }

    /**
     * Does nothing when the view already has a background that is not a GradientDrawable.
     */
    public void applyBackground(View view) {
        GradientDrawable drawable = obtainDrawable(view, true);
        if (drawable == null) return;
        view.setBackground(drawable);
    }

    public void applyPressedBackground(View view) {
        // The pressed drawable repeats pressedColor as both gradient stops, which gives a solid
        // fill.
        GradientDrawable normalDrawable = buildDrawable(view, false, startColor, endColor);
        GradientDrawable pressedDrawable = buildDrawable(view, false, pressedColor, pressedColor);
        Drawable stateDrawable;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            StateListDrawable drawable = new StateListDrawable();
            stateDrawable = drawable;
            // The pressed state is added first because StateListDrawable uses the first matching
            // entry, and the empty state set added after it matches every state.
            drawable.addState(
                    new int[]{android.R.attr.state_pressed},
                    pressedDrawable);
            drawable.addState(
                    new int[]{},
                    normalDrawable);
        } else {
            // On API 21+, pressedDrawable is the ripple's mask, so the ripple in pressedColor is
            // bounded by the same shape and radii, drawn over normalDrawable.
            ColorStateList colorStateList = ColorStateList.valueOf(pressedColor);

            stateDrawable = new RippleDrawable(colorStateList, normalDrawable, pressedDrawable);

        }
        view.setBackground(stateDrawable);
    }

    @Nullable
    private GradientDrawable obtainDrawable(View view, boolean auto) {
        return buildDrawable(view, auto, startColor, endColor);
    }

    @Nullable
    private GradientDrawable buildDrawable(View view, boolean reuse, int startColor, int endColor) {
        Drawable backgroundDrawable = view.getBackground();
        GradientDrawable normalDrawable;
        if (reuse) {
            if (backgroundDrawable == null) {
                normalDrawable = new GradientDrawable();
            } else if (backgroundDrawable instanceof GradientDrawable) {
                normalDrawable = (GradientDrawable) backgroundDrawable;
            } else {
                normalDrawable = null;
            }
        } else {
            normalDrawable = new GradientDrawable();
        }
        if (normalDrawable == null) {
            return null;
        }
        if (cornerRadii != null) {
            // GradientDrawable expects eight values here: an x and y radius for each corner,
            // starting top-left and going clockwise.
            normalDrawable.setCornerRadii(cornerRadii);
        }
        if (strokeWidth > 0) {
            normalDrawable.setStroke(strokeWidth, strokeColor);
        }
        normalDrawable.setShape(shape);
        normalDrawable.setGradientRadius(gradientRadius);
        // LEFT_RIGHT puts startColor at the left edge and endColor at the right edge.
        normalDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        int[] colors = new int[]{
                startColor,
                endColor
        };
        normalDrawable.setColors(colors);

        return normalDrawable;
    }

    public static class ShapeBackgroundBuilder {
        /**
         * Colour fields left unset stay 0, which is a fully transparent colour int.
         */
        @ColorInt
        private int startColor;
        @ColorInt
        private int endColor;
        @ColorInt
        private int strokeColor;
        private int strokeWidth;
        /**
         * Takes GradientDrawable shape constants and defaults to RECTANGLE.
         */
        private int shape = GradientDrawable.RECTANGLE;
        private float[] cornerRadii;
        private int gradientRadius = 90;
        @ColorInt
        private int pressedColor = ContextCompat.getColor(AppContext.getInstance().getApplication(), R.color.press_color);

        public ShapeBackgroundBuilder setStartColor(@ColorInt int startColor) {
            this.startColor = startColor;
            return this;
        }

        public ShapeBackgroundBuilder setEndColor(@ColorInt int endColor) {
            this.endColor = endColor;
            return this;
        }

        public ShapeBackgroundBuilder setStrokeColor(@ColorInt int strokeColor) {
            this.strokeColor = strokeColor;
            return this;
        }

        /**
         * The Res variants resolve the colour immediately against the application context, so a
         * later plain setter for the same colour overwrites it.
         */
        public ShapeBackgroundBuilder setStartColorRes(@ColorRes int startColor) {
            this.startColor = ContextCompat.getColor(AppContext.getInstance().getApplication(), startColor);
            return this;
        }

        public ShapeBackgroundBuilder setEndColorRes(@ColorRes int endColor) {
            this.endColor = ContextCompat.getColor(AppContext.getInstance().getApplication(), endColor);
            return this;
        }

        public ShapeBackgroundBuilder setStrokeColorRes(@ColorRes int strokeColor) {
            this.strokeColor = ContextCompat.getColor(AppContext.getInstance().getApplication(), strokeColor);
            return this;
        }

        public ShapeBackgroundBuilder setStrokeWidth(int strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

        public ShapeBackgroundBuilder setShape(int shape) {
            this.shape = shape;
            return this;
        }

        public ShapeBackgroundBuilder setCornerRadii(float[] cornerRadii) {
            this.cornerRadii = cornerRadii;
            return this;
        }

        /**
         * Fills all eight entries with the same value, giving an equal circular radius on every
         * corner. It replaces any array set by setCornerRadii.
         */
        public ShapeBackgroundBuilder setCornerRadius(float radius) {
            this.cornerRadii = new float[]{
                    radius,
                    radius,
                    radius,
                    radius,
                    radius,
                    radius,
                    radius,
                    radius
            };
            return this;
        }

        public ShapeBackgroundBuilder setGradientRadius(int gradientRadius) {
            this.gradientRadius = gradientRadius;
            return this;
        }

        public ShapeBackgroundBuilder setPressedColor(@ColorInt int pressedColor) {
            this.pressedColor = pressedColor;
            return this;
        }

        public ShapeBackgroundBuilder setPressedColorRes(@ColorRes int pressedColor) {
            this.pressedColor = ContextCompat.getColor(AppContext.getInstance().getApplication(), pressedColor);
            return this;
        }

        /**
         * Each build copies the current builder values, so one builder can produce several
         * backgrounds. The corner radii array is still shared between them.
         */
        public ShapeBackground build() {
            return new ShapeBackground(this);
        }

    }
}
