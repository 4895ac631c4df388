/*
 * Builds view backgrounds from GradientDrawables: two-colour left-to-right gradients with
 * per-corner radii, solid fills and strokes. Press feedback is a StateListDrawable before Lollipop
 * and a RippleDrawable from Lollipop on. Overloads that take colour resources resolve them with
 * ContextCompat.getColor and pass colour ints to the next layer, so the rounded-background calls
 * all end in setRippleBackgroundWithRadii with the press colour resource. It also sizes ripple
 * hotspots, sets a sized compound drawable, reads the system night flag and measures a TextView's
 * text width.
 */
package com.zallarix.widget.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.jallenia.douqu.R;

public class ViewUtil {

    public static void setRoundedBackground(View view,
                                     @ColorRes int color1,
                                     @ColorRes int color2,
                                     int radius) {
        // Keeps any background the view already has, since override is false.
        setRoundedBackgroundOverride(view, color1, color2, radius, false);
    }

    public static void setRoundedBackgroundOverride(View view,
                                     @ColorRes int color1,
                                     @ColorRes int color2,
                                     int radius,
                                     boolean override) {
        // Eight values, an x and a y radius for each corner, all equal here.
        float[] radii = new float[]{radius, radius, radius, radius,
                radius, radius, radius, radius};
        setRoundedBackgroundColors(view, color1, color2, radii, override);
    }

    public static void setRoundedRippleBackground(View view,
                                                @ColorRes int color1,
                                                @ColorRes int color2,
                                                @ColorRes int color3,
                                                int radius,
                                                boolean override) {
        float[] radii = new float[]{radius, radius, radius, radius,
                radius, radius, radius, radius};
        setRippleBackgroundWithRadii(view,
                ContextCompat.getColor(view.getContext(), color1),
                ContextCompat.getColor(view.getContext(), color2),
                color3,
                radii,
                override);
    }

    public static void setRoundedBackgroundColors(View view,
                                                 @ColorRes int color1,
                                                 @ColorRes int color2,
                                                 float[] radii,
                                                 boolean override) {
        setPressRippleBackground(view,
                ContextCompat.getColor(view.getContext(), color1),
                ContextCompat.getColor(view.getContext(), color2),
                radii,
                override);
    }

    public static void setPressRippleBackground(View view,
                                                @ColorInt int color1,
                                                @ColorInt int color2,
                                                float[] radii,
                                                boolean override) {
        // Press feedback always uses the press_color resource.
        setRippleBackgroundWithRadii(view, color1, color2, R.color.press_color, radii, override);
    }

    public static void setRippleBackgroundWithRadii(View view,
                                                @ColorInt int color1,
                                                @ColorInt int color2,
                                                @ColorRes  int pressColor,
                                                float[] radii,
                                                boolean override) {
        // Without override, a view that already has a background is left as it is.
        if (view.getBackground() != null && !override) {
            return;
        }

        GradientDrawable unpressed = createGradientDrawableColors(color1, color2, radii, GradientDrawable.RECTANGLE);
        // The pressed drawable is a solid shape in the press colour with the same corners.
        GradientDrawable pressed = createGradientDrawable(view, pressColor, pressColor, radii, GradientDrawable.RECTANGLE);
        Drawable background;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            StateListDrawable stateDrawable = new StateListDrawable();
            background = stateDrawable;
            // The first matching entry wins, so the pressed state must come before the empty state
            // set, which matches every state.
            stateDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
            stateDrawable.addState(new int[]{}, unpressed);
        } else {
            ColorStateList pressColorStateList = ColorStateList.valueOf(ContextCompat.getColor(view.getContext(), pressColor));
            // The unpressed drawable is the content and the pressed one is the mask, which keeps
            // the ripple inside the rounded corners.
            background = new RippleDrawable(pressColorStateList, unpressed, pressed);
        }

        view.setBackground(background);
    }

    public static void setSolidRoundedBackground(View view,
                                          @ColorRes int color,
                                          int radius) {
        // Passing one colour twice gives a solid fill; shape 0 is GradientDrawable.RECTANGLE.
        setRippleBackgroundWithColors(view, color, color, radius, 0);
    }

    public static void setBackgroundWithRadii(View view, @ColorRes int color, float[] radii) {
        GradientDrawable gradientDrawable = createGradientDrawable(view, color, color, radii, GradientDrawable.RECTANGLE);
        view.setBackground(gradientDrawable);
    }

    public static GradientDrawable createRoundedDrawable(View view, @ColorRes int color, float radius) {
        float[] radii = new float[]{radius, radius, radius, radius,
                radius, radius, radius, radius};

        return createGradientDrawable(view, color, color, radii, GradientDrawable.RECTANGLE);
    }

    public static GradientDrawable createGradientDrawable(View view,
                                        @ColorRes int color1,
                                        @ColorRes int color2,
                                        float[] radii,
                                        int shape) {
        return createGradientDrawableColors(
                ContextCompat.getColor(view.getContext(), color1),
                ContextCompat.getColor(view.getContext(), color2),
                radii,
                shape
        );
    }

    public static GradientDrawable createGradientDrawableColors(@ColorInt int color1,
                                        @ColorInt int color2,
                                        float[] radii,
                                        int shape) {
        GradientDrawable drawable = new GradientDrawable();
        // radii holds x, y pairs clockwise from the top-left corner.
        drawable.setCornerRadii(radii);
        drawable.setShape(shape);
        drawable.setGradientRadius(90f);
        // color1 sits at the left edge and color2 at the right edge.
        drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        drawable.setColors(new int[]{color1, color2});

        return drawable;
    }

    public static void setRoundedBackgroundNoRipple(View view,
                                                @ColorRes int color1,
                                                @ColorRes int color2,
                                                int radius) {
        // Like setSolidRoundedBackground, but with two colours and still no press state.
        setRippleBackgroundWithColors(view, color1, color2, radius, 0);
    }

    public static void setRippleBackgroundWithColors(View view,
                                                     @ColorRes int color1,
                                                     @ColorRes int color2,
                                                     int radius,
                                                     int shape) {
        setGradientBackground(view,
                ContextCompat.getColor(view.getContext(), color1),
                ContextCompat.getColor(view.getContext(), color2),
                radius,
                shape);
    }

    public static void setGradientBackground(View view,
                                                    @ColorInt int color1,
                                                    @ColorInt int color2,
                                                    int radius,
                                                    int shape) {
        GradientDrawable drawable = new GradientDrawable();
        // One radius for every corner. No orientation is set, so the default top-to-bottom
        // gradient applies, unlike in createGradientDrawableColors.
        drawable.setCornerRadius(radius);
        drawable.setShape(shape);
        drawable.setColors(new int[]{color1, color2});
        view.setBackground(drawable);
    }

    /**
     * A rectangle filled with fillColor and bordered by strokeColor; radius and strokeWidth are in
     * px.
     */
    public static void setStrokeBackground(View view,
                                           @ColorRes int fillColor,
                                           @ColorRes int strokeColor,
                                           int radius,
                                           int strokeWidth) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        // setColor gives a solid fill rather than a gradient.
        drawable.setColor(ContextCompat.getColor(view.getContext(), fillColor));
        drawable.setStroke(strokeWidth, ContextCompat.getColor(view.getContext(), strokeColor));
        view.setBackground(drawable);
    }

    public static void setCompoundDrawableSized(TextView textView, Drawable drawable, int width, int height, int padding) {
        if (drawable == null) {
            return;
        }
        // setCompoundDrawables uses the bounds as given, so they must be set first or the drawable
        // has no size.
        drawable.setBounds(0, 0, width, height);
        // Replaces all four compound drawables, clearing any top, right and bottom ones.
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setCompoundDrawablePadding(padding);
    }

    /**
     * Gives the view a pressed ripple background of the given radius (title bar buttons); x and y
     * are the button's width and height, used for the hotspot below API 23.
     */
    public static void resizeView(Context context, View view, int x, int y, int padding, int radius) {
        if (null == context) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ColorStateList colorStateList = ContextCompat.getColorStateList(context, R.color.press_color);
            if (null == colorStateList) {
                return;
            }
            // With neither content nor mask, the ripple is not confined to the view's bounds.
            RippleDrawable rippleDrawable = new RippleDrawable(colorStateList, null, null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From API 23 the ripple radius is set directly.
                rippleDrawable.setRadius(radius);
            } else {
                // Below API 23 the hotspot is a square of side x centred on (x/2, y/2) and inset
                // by padding on every side. Example: x 48, y 40 and padding 4 give (4, 0, 44, 40),
                // a 40 px square.
                double corner = x * 0.5;
                int halfWidth = (int) corner;
                int centerWidth = x / 2;
                int centerHeight = y / 2;
                rippleDrawable.setHotspotBounds(centerWidth + padding - halfWidth, centerHeight + padding - halfWidth,
                        centerWidth + halfWidth - padding, centerHeight + halfWidth - padding);
            }

            view.setBackground(rippleDrawable);
        } else {
            // Before Lollipop a static pressed-state drawable resource is used instead.
            view.setBackgroundResource(R.drawable.community_item_press_bg_03);
        }
    }

    /**
     * Gives the view a pressed ripple background sized to the view once it is laid out.
     */
    public static void setupView(Context context, View view) {
        if (null == context) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Posted so that it runs after layout, when getWidth and getHeight are no longer 0.
            view.post(() -> applyRippleBackground(context, view));
        } else {
            view.setBackgroundResource(R.drawable.community_item_press_bg_03);
        }
    }

    private static void applyRippleBackground(Context context, View view) {
        ColorStateList colorStateList = ContextCompat.getColorStateList(context, R.color.press_color);
        if (null == colorStateList) {
            return;
        }
        RippleDrawable rippleDrawable = new RippleDrawable(colorStateList, null, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Half the width, so the ripple spans the view horizontally.
            rippleDrawable.setRadius(view.getWidth() / 2);
        } else {
            // The bounds cover the whole view: for 101×60, half sizes 50 and 30 and centre (50,
            // 30) give (0, 0, 100, 60).
            double corner = view.getWidth() * 0.5;
            int halfWidth = (int) corner;
            double heightCorner = view.getHeight() * 0.5;
            int halfHeight = (int) heightCorner;
            int centerWidth = view.getWidth() / 2;
            int centerHeight = view.getHeight() / 2;
            rippleDrawable.setHotspotBounds(centerWidth - halfWidth, centerHeight - halfHeight,
                    centerWidth + halfWidth, centerHeight + halfHeight);
        }

        view.setBackground(rippleDrawable);
    }

    /**
     * Whether the system runs in night mode, in which the vertical (comic) image viewer shows a
     * reading tip.
     */
    public static boolean isRedMode() {
        // Reads the configuration of the system Resources, not of any app Context.
        int nightMode = Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode == Configuration.UI_MODE_NIGHT_YES;
    }

    public static int measureTextWidth(TextView textView) {
        if (null == textView) {
            return 0;
        }
        String content = textView.getText().toString();
        // Measures the whole text as one line with the view's paint, ignoring padding, wrapping
        // and compound drawables, and truncates to whole pixels.
        return (int) textView.getPaint().measureText(content);
    }
}
