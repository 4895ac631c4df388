package com.zallarix.widget.headerViewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Vertical container of a header (its first child, the zoom view) above the content, typically a
 * ViewPager of scrollable pages. It is ready for a pull when the header is fully shown and the
 * content is at its top.
 */
public class HeaderViewPager extends LinearLayout {

    public HeaderViewPager(Context context) {
        this(context, null);
    }

    public HeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * The header view: the first child, or null while empty.
     */
    public View getZoomView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    public boolean isReadyForPull() {
        if (getScrollY() > 0) {
            return false;
        }
        View header = getZoomView();
        if (header != null && header.getTop() < 0) {
            return false;
        }
        View scrollable = findScrollable(this);
        return scrollable == null || !scrollable.canScrollVertically(-1);
    }

    /**
     * The first vertically scrollable view below the header, looking into the current page of a
     * ViewPager.
     */
    private View findScrollable(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child == getZoomView() || child.getVisibility() != VISIBLE) {
                continue;
            }
            if (child instanceof ViewPager) {
                ViewPager pager = (ViewPager) child;
                View page = findCurrentPage(pager);
                if (page != null && (page.canScrollVertically(-1) || page.canScrollVertically(1))) {
                    return page;
                }
                if (page instanceof ViewGroup) {
                    View found = findScrollable((ViewGroup) page);
                    if (found != null) {
                        return found;
                    }
                }
                continue;
            }
            if (child.canScrollVertically(-1) || child.canScrollVertically(1)) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = findScrollable((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View findCurrentPage(ViewPager pager) {
        View best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            ViewGroup.LayoutParams params = page.getLayoutParams();
            if (params instanceof ViewPager.LayoutParams && !((ViewPager.LayoutParams) params).isDecor) {
                int distance = Math.abs(page.getLeft() - pager.getScrollX() - pager.getPaddingLeft());
                if (distance < bestDistance) {
                    best = page;
                    bestDistance = distance;
                }
            }
        }
        return best;
    }
}
