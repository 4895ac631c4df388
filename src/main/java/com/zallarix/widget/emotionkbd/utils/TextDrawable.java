/*
 * A Drawable that renders a CharSequence, either as a StaticLayout at the text's desired width or
 * along a Path. The constructor reads size, typeface, style and colour from the theme's text
 * appearance. Every setter that changes a layout input rebuilds the layout and bounds through
 * updateLayout, which also invalidates the drawable. Intrinsic size comes from those bounds, and
 * the paint colour follows drawable state through the ColorStateList.
 */
package com.zallarix.widget.emotionkbd.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

public class TextDrawable extends Drawable {

    /**
     * These match the android:typeface enum values for sans, serif and monospace, which the
     * constructor reads from the appearance.
     */
    private static final int TYPEFACE_SANS = 1;
    private static final int TYPEFACE_SERIF = 2;
    private static final int TYPEFACE_MONOSPACE = 3;

    private static final int[] TEXT_APPEARANCE_ATTRS = {
            android.R.attr.textAppearance
    };

    private static final int[] TEXT_STYLE_ATTRS = {
            android.R.attr.textSize,
            android.R.attr.typeface,
            android.R.attr.textStyle,
            android.R.attr.textColor
    };

    private Resources resources;

    private TextPaint paint;

    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    private CharSequence text = "";
    private StaticLayout layout;

    private ColorStateList textColors;

    private Path path;

    private Rect bounds;

    public TextDrawable(Context context) {
        resources = context.getResources();
        bounds = new Rect();

        paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.density = resources.getDisplayMetrics().density;
        paint.setDither(true);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                TEXT_APPEARANCE_ATTRS);
        // A value of -1 means the theme sets no textAppearance, so the defaults below are kept.
        int textAppearanceId = a.getResourceId(0, -1);
        a.recycle();

        TypedArray appearance = null;
        if (textAppearanceId != -1) {
            appearance = context.obtainStyledAttributes(textAppearanceId,
                    TEXT_STYLE_ATTRS);
        }
        ColorStateList textColor = null;
        // When the appearance gives no size, 15 is the fallback. It is in raw pixels, because
        // updateTextSize takes pixels.
        int textSize = 15;
        int typefaceIndex = -1;
        int styleIndex = -1;
        if (appearance != null) {
            int n = appearance.getIndexCount();
            for (int i = 0; i < n; i++) {
                int attr = appearance.getIndex(i);
                // getIndex returns a position in TEXT_STYLE_ATTRS, so cases 0 to 3 are textSize,
                // typeface, textStyle and textColor, in that order.
                switch (attr) {
                    case 0:
                        textSize = appearance.getDimensionPixelSize(attr, textSize);
                        break;

                    case 1:
                        typefaceIndex = appearance.getInt(attr, typefaceIndex);
                        break;

                    case 2:
                        styleIndex = appearance.getInt(attr, styleIndex);
                        break;

                    case 3:
                        textColor = appearance.getColorStateList(attr);
                        break;
                }
            }
            appearance.recycle();
        }

        // The colour is set first, because isStateful and onStateChange read textColors. Opaque
        // black is used when the appearance has none.
        setTextColor(textColor == null ? ColorStateList.valueOf(0xFF000000)
                : textColor);
        updateTextSize(textSize);

        Typeface tf = null;
        switch (typefaceIndex) {
            case TYPEFACE_SANS:
                tf = Typeface.SANS_SERIF;
                break;
            case TYPEFACE_SERIF:
                tf = Typeface.SERIF;
                break;
            case TYPEFACE_MONOSPACE:
                tf = Typeface.MONOSPACE;
                break;
        }
        setTypefaceStyle(tf, styleIndex);
    }

    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence text) {
        this.text = text == null ? "" : text;
        updateLayout();
    }

    public float getTextSize() {
        return paint.getTextSize();
    }

    /**
     * The value is taken as sp and scaled by the display metrics. For example, 14 sp with a scaled
     * density of 2 gives 28 px.
     */
    public void setTextSize(float size) {
        setTextSizeWithUnit(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setTextSizeWithUnit(int unit, float value) {
        updateTextSize(TypedValue.applyDimension(unit, value,
                resources.getDisplayMetrics()));
    }

    private void updateTextSize(float size) {
        // The layout is rebuilt only on a real change, because updateLayout allocates a new
        // StaticLayout and invalidates the drawable.
        if (size != paint.getTextSize()) {
            paint.setTextSize(size);
            updateLayout();
        }
    }

    public float getTextScaleX() {
        return paint.getTextScaleX();
    }

    public void setTextScaleX(float size) {
        if (size != paint.getTextScaleX()) {
            paint.setTextScaleX(size);
            updateLayout();
        }
    }

    public Layout.Alignment getAlignment() {
        return alignment;
    }

    public void setAlignment(Layout.Alignment alignment) {
        if (this.alignment != alignment) {
            this.alignment = alignment;
            updateLayout();
        }
    }

    public void setTypefaceStyle(Typeface tf, int style) {
        if (style > 0) {
            if (tf == null) {
                tf = Typeface.defaultFromStyle(style);
            } else {
                tf = Typeface.create(tf, style);
            }

            setTypeface(tf);
            // now compute what (if any) algorithmic styling is needed
            int typefaceStyle = tf != null ? tf.getStyle() : 0;
            // Any style bits the typeface cannot supply are faked. For example, BOLD_ITALIC (3) on
            // a font that has only bold (1) leaves 2, so italic is faked with a -0.25 skew.
            int need = style & ~typefaceStyle;
            paint.setFakeBoldText((need & Typeface.BOLD) != 0);
            paint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);
        } else {
            // A style of zero or less, including the constructor's -1 default, clears faked
            // styling and uses tf as given. A null tf means the default typeface.
            paint.setFakeBoldText(false);
            paint.setTextSkewX(0);
            setTypeface(tf);
        }
    }

    public Typeface getTypeface() {
        return paint.getTypeface();
    }

    public void setTypeface(Typeface tf) {
        if (paint.getTypeface() != tf) {
            paint.setTypeface(tf);
            updateLayout();
        }
    }

    public void setTextColor(int color) {
        setTextColor(ColorStateList.valueOf(color));
    }

    public void setTextColor(ColorStateList textColor) {
        textColors = textColor;
        updateColorForState(getState());
    }

    public void setPath(Path path) {
        if (this.path != path) {
            this.path = path;
            updateLayout();
        }
    }

    private void updateLayout() {
        // With a path there is no layout and the bounds are emptied, so intrinsic sizes report -1.
        // Without one, the layout is exactly as wide as the text and has no extra line spacing.
        if (path != null) {
            layout = null;
            bounds.setEmpty();
        } else {
            float textWidth = Layout.getDesiredWidth(text, paint);
            layout = new StaticLayout(text, paint, (int) textWidth, alignment,
                    1.0f, 0.0f, false);

            bounds.set(0, 0, layout.getWidth(), layout.getHeight());
        }

        invalidateSelf();
    }

    private boolean updateColorForState(int[] state) {
        // When no state matches, the fallback is -1, which is 0xFFFFFFFF as an ARGB colour.
        int color = textColors.getColorForState(state, -1);
        if (paint.getColor() != color) {
            paint.setColor(color);
            // Returning true tells Drawable that the look changed, so a redraw follows the state
            // change.
            return true;
        }
        return false;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // An outside setBounds call overwrites the size computed by updateLayout. Intrinsic sizes
        // then follow the assigned bounds until the next layout change.
        this.bounds.set(bounds);
    }

    @Override
    public boolean isStateful() {
        return textColors.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        return updateColorForState(stateSet);
    }

    @Override
    public int getIntrinsicHeight() {
        // -1 is Drawable's convention for having no intrinsic size.
        return bounds.isEmpty() ? -1 : (bounds.bottom - bounds.top);
    }

    @Override
    public int getIntrinsicWidth() {
        return bounds.isEmpty() ? -1 : (bounds.right - bounds.left);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (path == null) {
            // The layout draws at the canvas origin, not at the bounds offset, so callers must
            // translate the canvas first.
            layout.draw(canvas);
        } else {
            // Only the plain string is drawn along the path, so any spans in the text are ignored
            // here.
            canvas.drawTextOnPath(text.toString(), path, 0, 0, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (paint.getAlpha() != alpha) {
            paint.setAlpha(alpha);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        if (paint.getColorFilter() != cf) {
            paint.setColorFilter(cf);
        }
    }
}
