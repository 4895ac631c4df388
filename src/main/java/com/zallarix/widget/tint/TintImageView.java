/*
 * Tints the image with a ColorStateList, read from the styleable's first attribute or set in code.
 * It turns the colour for the current drawable state into an ordinary colour filter and re-applies
 * it whenever the drawable state changes; the one-argument constructor reads no attributes.
 */
package com.zallarix.widget.tint;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.jallenia.douqu.AppResources;

/**
 * Extension of {@link ImageView} with ability to colorize it using {@link
 * ColorStateList}.
 */
public class TintImageView extends AppCompatImageView {
    private ColorStateList tintList;

    public TintImageView(Context context) {
        super(context);
    }

    public TintImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public TintImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.AttrStyleables.TintImageView, defStyle, 0);
        // Null when the attribute is absent, in which case no filter is applied.
        tintList = typedArray.getColorStateList(0);
        typedArray.recycle();
        if (tintList != null) {
            applyTint();
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Only a stateful list can yield a different colour for a new state.
        if (tintList != null && tintList.isStateful()) {
            applyTint();
        }
    }

    /**
     * Sets a tinting option from list of colors.
     */
    public void setColorFilter(ColorStateList color) {
        tintList = color;
        applyTint();
    }

    /**
     * Applies a tint using the current color.
     */
    private void applyTint() {
        // An int argument selects ImageView's setColorFilter(int) overload, which installs a
        // colour filter of that colour.
        setColorFilter(getCurrentTintColor());
    }

    /**
     * Returns currently used tint for {@link ColorFilter}.
     */
    public int getCurrentTintColor() {
        // Falls back to 0 when no state in the list matches.
        return tintList.getColorForState(getDrawableState(), 0);
    }
}
