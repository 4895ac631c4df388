/*
 * Shows a tab strip whose tabs use a fixed layout taken from its own layout resource, with no
 * scroll bar under the selected tab. It keeps the base pager's setup and changes only the layout,
 * the tab colours and the strip background.
 */
package com.zallarix.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.jallenia.douqu.R;

import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

/**
 * 类名称：FixedPagerSlidingTabStripViewPager
 * 类描述：使用固定Tab布局的PagerSlidingTabStrip
 */
public class FixedPagerSlidingTabStripViewPager extends PagerSlidingTabStripViewPager {

    public FixedPagerSlidingTabStripViewPager(Context context) {
        super(context);
    }

    public FixedPagerSlidingTabStripViewPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayout() {
        return R.layout.view_fixed_tab_strip_view_pager;
    }

    @Override
    public void initIndicator() {
        Indicator indicator = indicatorView;
        // Passing null removes the scroll bar, so the selected tab is marked only by its text
        // colour.
        indicator.setScrollBar(null);

        int color1 = ContextCompat.getColor(getContext(),R.color.chat_send_color);
        int color2 = ContextCompat.getColor(getContext(),R.color.cl_cc);
        // Tab text colour shifts between color1 and color2 as paging moves from one tab to
        // another.
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(color1, color2));
        // indicatorView and viewPager must already be set; a null indicatorView fails earlier, at
        // setScrollBar.
        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
    }

    @Override
    protected void setupIndicatorBackground() {
        ((View) indicatorView).setBackgroundResource(R.drawable.bg_store_tab);
    }
}
