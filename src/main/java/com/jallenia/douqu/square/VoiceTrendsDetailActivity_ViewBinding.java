/*
 * Butter Knife binding for VoiceTrendsDetailActivity: it finds the required view pager by id,
 * assigns it to mViewPagerFixed, and fails if the id is missing. unbind clears that field and
 * throws if called twice. The one-argument constructor binds against the window's decor view, so
 * the content view must be set first.
 */
package com.jallenia.douqu.square;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallarix.widget.ViewPagerFixed;
import com.jallenia.douqu.R;

public class VoiceTrendsDetailActivity_ViewBinding implements Unbinder {
  private VoiceTrendsDetailActivity target;

  @UiThread
  public VoiceTrendsDetailActivity_ViewBinding(VoiceTrendsDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VoiceTrendsDetailActivity_ViewBinding(VoiceTrendsDetailActivity target, View source) {
    this.target = target;

    target.mViewPagerFixed = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPagerFixed'", ViewPagerFixed.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoiceTrendsDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPagerFixed = null;
  }
}
