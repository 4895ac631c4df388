/*
 * Helpers that give views state-dependent colors: tinted images, rounded backgrounds, text colors
 * and progress bar layers. Each builder sees up to four optional colors (disabled, pressed,
 * selected, normal) and adds them in that fixed order to a ColorStateList or StateListDrawable.
 * Both structures pick the first entry that matches, so the normal color comes last as a
 * catch-all. A null color leaves out its state. The overloads fill the missing arguments with null
 * and the SRC_ATOP mode, then call the fullest version.
 */
package com.zallarix.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zallarix.widget.tint.TintImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 模拟iOS用方法去实现tintColor效果
 */
public class ViewTintStyles {

    // 用来缩减或增强color的亮度
    @ColorInt
    public static int scaleColor(@ColorInt int color, float factor) {
        // Multiplies each RGB channel by factor, caps it at 255 and keeps alpha unchanged. For
        // example, 0xFF804020 with factor 1.5 gives channels 192, 96, 48, while factor 2 gives
        // 256, which is capped to 255 for red.
        int a = Color.alpha(color);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        r = (int) (r * factor);
        g = (int) (g * factor);
        b = (int) (b * factor);
        r = Math.min(r, 255);
        g = Math.min(g, 255);
        b = Math.min(b, 255);
        return a << 24 | r << 16 | g << 8 | b;
    }

    /**
     * Same as the next overload, with no disabled color.
     */
    public static void setImageTintFromResource(Context context, ImageView imageView, @DrawableRes int imageResId, @ColorInt Integer normalTintColor, @ColorInt Integer pressedTintColor) {
        setImageTintFromResource(context, imageView, imageResId, normalTintColor, pressedTintColor, null);
    }

    /**
     * Same as the next overload, with no checked (selected) color.
     */
    public static void setImageTintFromResource(Context context, ImageView imageView, @DrawableRes int imageResId, @ColorInt Integer normalTintColor, @ColorInt Integer pressedTintColor, @ColorInt Integer disabledTintColor) {
        setImageTintFromResource(context, imageView, imageResId, normalTintColor, pressedTintColor, disabledTintColor, null);
    }

    /**
     * SRC_ATOP is the default tint mode, so the tint replaces the image's colors but keeps its
     * alpha shape.
     */
    public static void setImageTintFromResource(Context context, ImageView imageView, @DrawableRes int imageResId, @ColorInt Integer normalTintColor, @ColorInt Integer pressedTintColor, @ColorInt Integer disabledTintColor, @ColorInt Integer checkedTintColor) {
        setImageTintFromResource(context, imageView, imageResId, normalTintColor, pressedTintColor, disabledTintColor, checkedTintColor, PorterDuff.Mode.SRC_ATOP);
    }

    public static void setImageTintFromResource(Context context, ImageView imageView, @DrawableRes int imageResId, @ColorInt Integer normalTintColor, @ColorInt Integer pressedTintColor, @ColorInt Integer disabledTintColor, @ColorInt Integer checkedTintColor, PorterDuff.Mode tintMode) {
        // With no context the method returns at once and the ImageView keeps its current image.
        if (context == null) return;
        Drawable imageDrawable = ContextCompat.getDrawable(context, imageResId);
        setImageTint(imageView, imageDrawable, normalTintColor, pressedTintColor, disabledTintColor, checkedTintColor, tintMode);
    }

    public static void setImageTint(ImageView imageView, Drawable imageDrawable, @ColorInt Integer normalTintColor, @ColorInt Integer pressedTintColor, @ColorInt Integer disabledTintColor, @ColorInt Integer checkedTintColor) {
        // Same as the next overload, with the default SRC_ATOP mode.
        setImageTint(imageView, imageDrawable, normalTintColor, pressedTintColor, disabledTintColor, checkedTintColor, PorterDuff.Mode.SRC_ATOP);
    }

    public static void setImageTint(ImageView imageView, Drawable imageDrawable, @ColorInt Integer normalTintColor, @ColorInt Integer pressedTintColor, @ColorInt Integer disabledTintColor, @ColorInt Integer checkedTintColor, PorterDuff.Mode tintMode) {
        Drawable tintedDrawable = createTintedDrawable(imageView, imageDrawable, normalTintColor, pressedTintColor, disabledTintColor, checkedTintColor, tintMode);
        imageView.setImageDrawable(tintedDrawable);
    }

    public static Drawable createTintedDrawable(View view, Drawable imageDrawable, @ColorInt Integer normalTintColor, @ColorInt Integer pressedTintColor, @ColorInt Integer disabledTintColor, @ColorInt Integer checkedTintColor, PorterDuff.Mode tintMode) {
        // The two lists stay in step by index; entry i of stateList pairs with entry i of
        // colorList.
        List<int[]> stateList = new ArrayList<>();
        List<Integer> colorList = new ArrayList<>();
        if (disabledTintColor != null) {
            // A negative attribute id means "state not set", so this entry matches views that are
            // not enabled. Being first, it wins over pressed.
            stateList.add(new int[] { -android.R.attr.state_enabled });
            colorList.add(disabledTintColor);
        }
        if (pressedTintColor != null) {
            stateList.add(new int[] { android.R.attr.state_pressed });
            colorList.add(pressedTintColor);
        }
        if (checkedTintColor != null) {
            stateList.add(new int[] { android.R.attr.state_selected });
            colorList.add(checkedTintColor);
        }
        if (normalTintColor != null) {
            // An empty state set matches any state, so it must stay last or it would hide the
            // entries after it. For example, normal=gray and pressed=blue give states
            // [[pressed],[]] and colors [blue, gray], so a pressed view gets blue.
            stateList.add(new int[] {});
            colorList.add(normalTintColor);
        }

        // With every color null, the original drawable is returned as-is, with no wrapping and no
        // tint.
        if (!colorList.isEmpty()) {
            int[][] states = new int[colorList.size()][];
            // The array is sized to the list, so toArray fills it in place instead of making a new
            // one.
            stateList.toArray(states);
            int[] colors = new int[colorList.size()];
            for (int i = 0; i < colors.length; i++) {
                colors[i] = colorList.get(i);
            }

            ColorStateList colorStateList = new ColorStateList(states, colors);
            StateListDrawable stateListDrawable = new StateListDrawable();
            Drawable targetDrawable = stateListDrawable;
            // Every state maps to the same image. The StateListDrawable exists only so the
            // drawable follows the view's state, which lets the tint list switch colors.
            for (int i = 0; i < states.length; i++) {
                stateListDrawable.addState(states[i], imageDrawable);
            }
            // newDrawable makes a new instance from the shared constant state. If there is none,
            // the StateListDrawable itself is used.
            Drawable.ConstantState constantState = stateListDrawable.getConstantState();
            if (constantState != null)
                targetDrawable = constantState.newDrawable();
            // mutate gives the wrapped drawable its own state, so tint settings are not shared
            // with other drawables made from the same constant state.
            targetDrawable = DrawableCompat.wrap(targetDrawable).mutate();
            DrawableCompat.setTintMode(targetDrawable, tintMode);
            // For TintImageView the color list is passed to the view's setColorFilter. The
            // drawable then gets only the tint mode and no tint list.
            if (view instanceof TintImageView) {
                ((TintImageView) view).setColorFilter(colorStateList);
            } else {
                DrawableCompat.setTintList(targetDrawable, colorStateList);
            }
            return targetDrawable;
        }
        return imageDrawable;
    }

    public static void setProgressBarColors(@NonNull ProgressBar progressBar, int radius, @ColorInt Integer progressColor, @ColorInt Integer backgroundColor) {
        setProgressBarColors(progressBar, radius, progressColor, backgroundColor, null);
    }

    public static void setProgressBarColors(@NonNull ProgressBar progressBar, int radius, @ColorInt Integer progressColor, @ColorInt Integer backgroundColor, @ColorInt Integer secondaryProgressColor) {
        // The bar's progress drawable must be a LayerDrawable, with layers keyed by the standard
        // background, secondaryProgress and progress ids.
        LayerDrawable drawable = (LayerDrawable) progressBar.getProgressDrawable();
        if (backgroundColor != null) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(backgroundColor);
            background.setCornerRadius(radius);
            // Each non-null color swaps its layer for a new rounded GradientDrawable. Layers whose
            // color is null keep their current drawable.
            drawable.setDrawableByLayerId(android.R.id.background, background);
        }
        if (secondaryProgressColor != null) {
            GradientDrawable secondaryProgress = new GradientDrawable();
            secondaryProgress.setCornerRadius(radius);
            secondaryProgress.setColor(secondaryProgressColor);
            // The ClipDrawable uses the bar's level to show only the filled part, growing
            // horizontally from the start edge.
            drawable.setDrawableByLayerId(android.R.id.secondaryProgress, new ClipDrawable(secondaryProgress, Gravity.START, ClipDrawable.HORIZONTAL));
        }
        if (progressColor != null) {
            GradientDrawable progress = new GradientDrawable();
            progress.setCornerRadius(radius);
            progress.setColor(progressColor);
            drawable.setDrawableByLayerId(android.R.id.progress, new ClipDrawable(progress, Gravity.START, ClipDrawable.HORIZONTAL));
        }
        // Setting the drawable again makes the bar use the replaced layers.
        progressBar.setProgressDrawable(drawable);
    }

    public static void setRoundedBackground(View view, int radius, @ColorInt Integer normalColor, @ColorInt Integer pressedColor) {
        setRoundedBackground(view, radius, normalColor, pressedColor, null);
    }

    public static void setRoundedBackground(View view, int radius, @ColorInt Integer normalColor, @ColorInt Integer pressedColor, @ColorInt Integer disabledColor) {
        setRoundedBackground(view, radius, normalColor, pressedColor, disabledColor, null);
    }

    public static void setRoundedBackground(View view, int radius, @ColorInt Integer normalColor, @ColorInt Integer pressedColor, @ColorInt Integer disabledColor, @ColorInt Integer selectedColor) {
        // The same state order as createTintedDrawable applies, but each color gets its own
        // GradientDrawable with the same corner radius.
        StateListDrawable stateListDrawable = new StateListDrawable();
        if (disabledColor != null) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(radius);
            drawable.setColor(disabledColor);
            stateListDrawable.addState(new int[] { -android.R.attr.state_enabled }, drawable);
        }
        if (pressedColor != null) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(radius);
            drawable.setColor(pressedColor);
            stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, drawable);
        }
        if (selectedColor != null) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(radius);
            drawable.setColor(selectedColor);
            stateListDrawable.addState(new int[] { android.R.attr.state_selected }, drawable);
        }
        if (normalColor != null) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(radius);
            drawable.setColor(normalColor);
            stateListDrawable.addState(new int[] {}, drawable);
        }
        // If all colors are null, the background becomes an empty StateListDrawable.
        view.setBackground(stateListDrawable);
    }

    public static void setTextColorStates(TextView textView, @ColorInt Integer normalTintColor, @ColorInt Integer pressedTintColor) {
        setTextColorStates(textView, normalTintColor, pressedTintColor, null);
    }

    public static void setTextColorStates(TextView textView, @ColorInt Integer normalTintColor, @ColorInt Integer pressedTintColor, @ColorInt Integer disabledTintColor) {
        setTextColorStates(textView, normalTintColor, pressedTintColor, disabledTintColor, null);
    }

    public static void setTextColorStates(TextView textView, @ColorInt Integer normalTintColor, @ColorInt Integer pressedTintColor, @ColorInt Integer disabledTintColor, @ColorInt Integer checkedTintColor) {
        // Builds the same ordered state and color lists as createTintedDrawable, this time for
        // text.
        List<int[]> stateList = new ArrayList<>();
        List<Integer> colorList = new ArrayList<>();
        if (disabledTintColor != null) {
            stateList.add(new int[] { -android.R.attr.state_enabled });
            colorList.add(disabledTintColor);
        }
        if (pressedTintColor != null) {
            stateList.add(new int[] { android.R.attr.state_pressed });
            colorList.add(pressedTintColor);
        }
        if (checkedTintColor != null) {
            stateList.add(new int[] { android.R.attr.state_selected });
            colorList.add(checkedTintColor);
        }
        if (normalTintColor != null) {
            stateList.add(new int[] {});
            colorList.add(normalTintColor);
        }

        // If every color is null, the text color is not changed.
        if (!colorList.isEmpty()) {
            int[][] states = new int[colorList.size()][];
            stateList.toArray(states);
            int[] colors = new int[colorList.size()];
            for (int i = 0; i < colors.length; i++) {
                colors[i] = colorList.get(i);
            }

            ColorStateList colorStateList = new ColorStateList(states, colors);
            textView.setTextColor(colorStateList);
        }
    }

    /**
     * Returns Color.TRANSPARENT for a null or empty string. Otherwise it uses Color.parseColor, so
     * "#FF0000" gives 0xFFFF0000.
     */
    public static int parseColorSafe(String colorStr) {
        if (TextUtils.isEmpty(colorStr))
            return Color.TRANSPARENT;
        try {
            return Color.parseColor(colorStr);
        } catch (IllegalArgumentException e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logDebug("HomeActivity", e);
            }
        }
        return Color.TRANSPARENT;
    }
}
