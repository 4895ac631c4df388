/*
 * A tab pager for the sound library that replaces the base indicator styling. It draws a
 * fixed-width underline bar and fades tab text between the selected and unselected colors. It then
 * ties the indicator to the view pager. No split lines are drawn between tabs.
 */
package com.jallenia.douqu.voice;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.PagerSlidingTabStripViewPager;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.jallenia.douqu.R;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

public class StorehousePageViewPager extends PagerSlidingTabStripViewPager {
  public StorehousePageViewPager(Context context) {
    super(context);
  }

  public StorehousePageViewPager(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void initIndicator() {
    Indicator indicatorView = this.indicatorView;
    // The underline is 1dp thick in the send color, and its width is forced to 40dp whatever the
    // tab height.
    indicatorView.setScrollBar(new ColorBar(
        getContext(),
        ContextCompat.getColor(getContext(), R.color.chat_send_color),
        ScreenUtil.dpToPx(1)) {

      @Override
      public int getWidth(int height) {
        return ScreenUtil.dpToPx(40);
      }
    });
    int selectColor = ContextCompat.getColor(getContext(),R.color.chat_send_color);
    int unSelectColor = ContextCompat.getColor(getContext(),R.color.cl_cc);
    indicatorView.setOnTransitionListener(new OnTransitionTextListener()
        .setColor(selectColor, unSelectColor));
    // Built last, after the bar and color transition are set on the indicator, so the pager-driven
    // indicator starts with this styling.
    this.indicatorViewPager = new IndicatorViewPager(indicatorView, viewPager);
  }

  @Override
  protected void setupIndicatorSplit() {

  }

  @Override
  protected int getLayout() {
    return R.layout.view_page_view_pager_storehouse;
  }
}
