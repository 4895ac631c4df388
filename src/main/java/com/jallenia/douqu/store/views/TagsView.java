/*
 * Shows up to a given number of tag labels in a row and reuses inflated item_tag children across
 * calls. setData first makes syncChildCount match the visible child count to the capped tag count,
 * by inflating new children or hiding surplus ones. bindTags then fills the first children in
 * order. A click on a child goes to the single listener from setOnTagClickListener, which may be
 * set before or after the data. setTagBackground is a helper for subclasses and is not on the
 * setData path.
 */
package com.jallenia.douqu.store.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.TagView;
import com.jallenia.douqu.AppResources;
import com.jallenia.douqu.R;

import java.util.List;

public class TagsView extends LinearLayout {
    /**
     * Read from the first TagsView styleable attribute, and zero when the view is built from code;
     * when positive, bindTag applies it as the tag text size in pixels.
     */
    private int tagSpacing;
    private TagView.OnTagClickListener tagClickListener;

    public TagsView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public TagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, AppResources.AttrStyleables.TagsView);
            tagSpacing = ta.getDimensionPixelSize(0, 0);
            ta.recycle();
        }
    }

    public void setData(List<TagView.Tag> tags) {
        // Defaults to at most two tags and gravity 5, which equals Gravity.RIGHT, so newly
        // inflated children get a left margin.
        setData(tags, 2, 5);
    }

    public void setData(List<TagView.Tag> tags, int maxSize, int gravity) {
        // A null list leaves the current children as they are, while an empty list hides them all.
        if (tags == null) {
            return;
        }
        syncChildCount(tags, maxSize, gravity);
        bindTags(tags, maxSize);
    }

    /**
     * Example: 3 existing children, 5 tags and maxSize 2 give size 2 and diff 1, so child 2 is
     * hidden; with no children the same call inflates 2. Every child is made visible first, so
     * children hidden by an earlier call can be reused.
     */
    private void syncChildCount(List<TagView.Tag> tags, int maxSize, int gravity) {
        int size = tags.size();
        if (size > maxSize) {
            size = maxSize;
        }
        int i;
        for (i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(VISIBLE);
        }
        int diff = Math.abs(size - getChildCount());
        if (diff > 0) {
            if (getChildCount() < size) {
                for (i = 0; i < diff; i++) {
                    addTagView(gravity);
                }
            } else {
                for (i = size; i < getChildCount(); i++) {
                    getChildAt(i).setVisibility(GONE);
                }
            }
        }
    }

    private void bindTags(List<TagView.Tag> tags, int maxSize) {
        int limit = tags.size();
        if (limit > maxSize) {
            limit = maxSize;
        }

        for (int i = 0; i < limit; i++) {
            TagView.Tag tag = tags.get(i);
            bindTag(i, tag);
        }
    }

    /**
     * Relies on syncChildCount having made a child at this index that contains a tagTextView. The
     * click listener is replaced on every bind, so it always reports the tag last bound to that
     * child.
     */
    private void bindTag(int index, TagView.Tag tag) {
        View rootView = getChildAt(index);
        TextView textView = (TextView) rootView.findViewById(R.id.tagTextView);

        if (tagSpacing > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tagSpacing);
        }

        textView.setText(tag.getName());

        rootView.setOnClickListener(v -> onTagClicked(tag, v));
    }

    private void onTagClicked(TagView.Tag tag, View view) {
        if (this.tagClickListener != null) {
            tagClickListener.onTagClick(tag);
        }
    }

    /**
     * On Lollipop and later the ripple uses the parsed color as its content and press_color as its
     * ripple colors, and the view keeps its old background if that color list cannot be loaded.
     * Earlier versions use a state list: the rounded 2dp shape normally and press_color while
     * pressed. Color.parseColor throws on a malformed color string.
     */
    protected void setTagBackground(View view, String color) {
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setCornerRadius(ScreenUtil.dpToPxFloat(2));
        bgDrawable.setColor(Color.parseColor(color));

        Drawable drawable;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ColorDrawable rippleColor = new ColorDrawable(Color.parseColor(color));
            ColorStateList colorStateList = ContextCompat.getColorStateList(getContext(), R.color.press_color);
            if (colorStateList == null) {
                return;
            }
            drawable = new RippleDrawable(colorStateList, rippleColor, null);
        } else {
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{}, bgDrawable);
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, ContextCompat.getDrawable(getContext(), R.color.press_color));
            drawable = stateListDrawable;
        }

        view.setBackground(drawable);
    }

    private void addTagView(int gravity) {
        View tagView = LayoutInflater.from(getContext()).inflate(R.layout.item_tag, this, false);
        addView(tagView);
        LayoutParams layoutParams = (LayoutParams) tagView.getLayoutParams();
        // Right gravity puts the 5dp gap on the left of each tag, and any other gravity puts it on
        // the right.
        if (gravity == Gravity.RIGHT) {
            layoutParams.leftMargin = ScreenUtil.dpToPx(5);
        } else {
            layoutParams.rightMargin = ScreenUtil.dpToPx(5);
        }
    }

    public void setOnTagClickListener(TagView.OnTagClickListener listener) {
        this.tagClickListener = listener;
    }
}
