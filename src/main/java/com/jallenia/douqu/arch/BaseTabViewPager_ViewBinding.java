/*
 * Binds and unbinds the tab pager on a BaseTabViewPager in the ButterKnife style: the constructor
 * finds the required view with id tabViewPager and casts it, and unbind clears that field.
 */
package com.jallenia.douqu.arch;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallarix.widget.PagerSlidingTabStripViewPager;
import com.jallenia.douqu.R;

public class BaseTabViewPager_ViewBinding implements Unbinder {
  private BaseTabViewPager target;

  @UiThread
  public BaseTabViewPager_ViewBinding(BaseTabViewPager target, View view) {
    this.target = target;

    target.mPagerSlidingTabStripViewPager = Utils.findRequiredViewAsType(view, R.id.tabViewPager, "field 'mPagerSlidingTabStripViewPager'", PagerSlidingTabStripViewPager.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    BaseTabViewPager target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPagerSlidingTabStripViewPager = null;
  }
}
