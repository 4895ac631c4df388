/*
 * An IndicatorView whose dots use scrollbar_thumb_color when normal and pure_white when selected,
 * and which resizes dots to 5dp on selection.
 */
package com.zallarix.widget.autoscrollviewpager;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zallarix.util.ScreenUtil;
import com.jallenia.douqu.R;

public class CommunityIndicator extends IndicatorView {
    public CommunityIndicator(Context context) {
        super(context);
    }

    public CommunityIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommunityIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setSelectedIndex(int index) {
        // Unlike the base version, this also sets the old and the new dot to 5dp square, changing
        // their layout params in place. The null checks let an index beyond the child count simply
        // clear the old selection.
        ImageView current = (ImageView) getChildAt(currentIndex);
        if (current != null) {
            current.getLayoutParams().width = ScreenUtil.dpToPx(5.0F);
            current.getLayoutParams().height = ScreenUtil.dpToPx(5.0F);
            current.setSelected(false);
        }
        currentIndex = index;
        current = (ImageView) getChildAt(currentIndex);
        if (current != null) {
            current.getLayoutParams().width = ScreenUtil.dpToPx(5.0F);
            current.getLayoutParams().height = ScreenUtil.dpToPx(5.0F);
            current.setSelected(true);
        }
    }

    @Override
    protected int getNormalColor() {
        return ContextCompat.getColor(getContext(), R.color.scrollbar_thumb_color);
    }

    @Override
    protected int getSelectedColor() {
        return ContextCompat.getColor(getContext(), R.color.pure_white);
    }
}
