// Stand-in for shizhefei ViewPagerIndicator, which no registry serves: a row of tabs from an IndicatorAdapter; a tap selects a tab, the scroll bar follows the pager.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

public class FixedIndicatorView extends LinearLayout implements Indicator {
    private IndicatorAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private OnTransitionListener onTransitionListener;
    private ScrollBar scrollBar;
    private int selectedIndex = -1;
    private int preSelectedIndex = -1;
    private int scrollPosition = -1;
    private float scrollOffset;
    private boolean splitEqually = true;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildTabs();
        }
    };

    public FixedIndicatorView(Context context) {
        this(context, null);
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unRegistDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registDataSetObserver(dataSetObserver);
        }
        removeAllViews();
        rebuildTabs();
    }

    @Override
    public IndicatorAdapter getIndicatorAdapter() {
        return adapter;
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    @Override
    public void setOnTransitionListener(OnTransitionListener listener) {
        onTransitionListener = listener;
        applySelection();
    }

    @Override
    public void setScrollBar(ScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    /**
     * The anim flag is ignored in this stub, so the selection and the scroll bar jump straight to
     * the tab, unlike the library, which can animate the bar over to the new tab.
     */
    @Override
    public void setCurrentItem(int item, boolean anim) {
        int count = getChildCount();
        if (count == 0) {
            selectedIndex = item;
            return;
        }
        item = Math.max(0, Math.min(item, count - 1));
        if (item != selectedIndex) {
            preSelectedIndex = selectedIndex;
            selectedIndex = item;
        }
        scrollPosition = -1;
        applySelection();
    }

    @Override
    public int getCurrentItem() {
        return selectedIndex;
    }

    @Override
    public int getPreSelectItem() {
        return preSelectedIndex;
    }

    @Override
    public View getItemView(int item) {
        return item >= 0 && item < getChildCount() ? getChildAt(item) : null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollPosition = position;
        scrollOffset = positionOffset;
        if (onTransitionListener != null && positionOffset > 0) {
            View current = getItemView(position);
            View next = getItemView(position + 1);
            if (current != null) {
                onTransitionListener.onTransition(current, position, 1 - positionOffset);
            }
            if (next != null) {
                onTransitionListener.onTransition(next, position + 1, positionOffset);
            }
        }
        invalidate();
    }

    /** true: every tab gets an equal share of the width; false: tabs take their own width. */
    public void setSplitEqually(boolean splitEqually) {
        if (this.splitEqually != splitEqually) {
            this.splitEqually = splitEqually;
            for (int i = 0; i < getChildCount(); i++) {
                applyTabLayoutParams(getChildAt(i));
            }
            requestLayout();
        }
    }

    private void rebuildTabs() {
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            View tab = adapter.getView(i, old, this);
            if (tab != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                if (tab.getParent() instanceof ViewGroup) {
                    ((ViewGroup) tab.getParent()).removeView(tab);
                }
                addView(tab, i);
            }
            applyTabLayoutParams(tab);
            final int position = i;
            tab.setOnClickListener(v -> onTabClicked(v, position));
        }
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        if (count > 0) {
            if (selectedIndex < 0) {
                selectedIndex = 0;
            } else if (selectedIndex >= count) {
                selectedIndex = count - 1;
            }
            if (preSelectedIndex >= count) {
                preSelectedIndex = -1;
            }
        }
        applySelection();
        requestLayout();
    }

    private void applyTabLayoutParams(View tab) {
        ViewGroup.LayoutParams old = tab.getLayoutParams();
        LayoutParams params = old instanceof LayoutParams ? (LayoutParams) old
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        if (old != null && !(old instanceof LayoutParams)) {
            params.width = old.width;
        }
        if (splitEqually) {
            params.width = 0;
            params.weight = 1;
        } else {
            if (params.width == 0) {
                params.width = LayoutParams.WRAP_CONTENT;
            }
            params.weight = 0;
        }
        params.height = LayoutParams.MATCH_PARENT;
        tab.setLayoutParams(params);
    }

    private void onTabClicked(View tab, int position) {
        int pre = selectedIndex;
        setCurrentItem(position);
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(tab, position, pre);
        }
    }

    private void applySelection() {
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            boolean selected = i == selectedIndex;
            tab.setSelected(selected);
            if (onTransitionListener != null) {
                onTransitionListener.onTransition(tab, i, selected ? 1f : 0f);
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        boolean behind = scrollBar != null && scrollBar.getGravity() == ScrollBar.Gravity.CENTENT;
        if (behind) {
            drawScrollBar(canvas);
        }
        super.dispatchDraw(canvas);
        if (scrollBar != null && !behind) {
            drawScrollBar(canvas);
        }
    }

    private void drawScrollBar(Canvas canvas) {
        int position = scrollPosition >= 0 ? scrollPosition : selectedIndex;
        View tab = getItemView(position);
        if (tab == null) {
            return;
        }
        float offset = scrollPosition >= 0 ? scrollOffset : 0f;
        View next = offset > 0 ? getItemView(position + 1) : null;
        float tabLeft = tab.getLeft();
        float tabWidth = tab.getWidth();
        if (next != null) {
            tabLeft += (next.getLeft() - tab.getLeft()) * offset;
            tabWidth += (next.getWidth() - tab.getWidth()) * offset;
        }
        int barWidth = scrollBar.getWidth(Math.round(tabWidth));
        int barHeight = scrollBar.getHeight(tab.getHeight());
        float top;
        switch (scrollBar.getGravity()) {
            case TOP:
                top = 0;
                break;
            case CENTENT:
                top = (getHeight() - barHeight) / 2f;
                break;
            default:
                top = getHeight() - barHeight - scrollBar.getMarginBottom();
                break;
        }
        View slide = scrollBar.getSlideView();
        slide.measure(MeasureSpec.makeMeasureSpec(barWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY));
        slide.layout(0, 0, barWidth, barHeight);
        int save = canvas.save();
        canvas.translate(tabLeft + (tabWidth - barWidth) / 2f, top);
        slide.draw(canvas);
        canvas.restoreToCount(save);
    }
}
