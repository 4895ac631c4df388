/*
 * Binds the refreshListView view into the delegate's mSlideXListView, failing when the layout
 * lacks that view; unbind clears the field again.
 */
package com.jallenia.douqu.viewdelegate.pageviewdelegate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallarix.widget.xlistview.SlideXListView;
import com.jallenia.douqu.R;

public class SlideListViewDelegate_ViewBinding implements Unbinder {
  private SlideListViewDelegate target;

  @UiThread
  public SlideListViewDelegate_ViewBinding(SlideListViewDelegate target, View source) {
    this.target = target;

    target.mSlideXListView = Utils.findRequiredViewAsType(source, R.id.refreshListView, "field 'mSlideXListView'", SlideXListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SlideListViewDelegate target = this.target;
    // A second unbind call throws, because the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSlideXListView = null;
  }
}
