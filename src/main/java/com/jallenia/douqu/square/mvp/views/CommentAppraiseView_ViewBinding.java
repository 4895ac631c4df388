/*
 * Binds CommentAppraiseView's recycler and cancel fields from the source view by id. A missing
 * view or a wrong type makes the constructor throw. unbind nulls both fields and clears the
 * target, so a second call throws IllegalStateException.
 */
package com.jallenia.douqu.square.mvp.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jallenia.douqu.R;
import com.jallenia.douqu.widgets.HorizontalRecyclerView;

public class CommentAppraiseView_ViewBinding implements Unbinder {
  private CommentAppraiseView target;

  @UiThread
  public CommentAppraiseView_ViewBinding(CommentAppraiseView target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", HorizontalRecyclerView.class);
    target.mCancelTextView = Utils.findRequiredViewAsType(source, R.id.cancelTextView, "field 'mCancelTextView'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    CommentAppraiseView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind fail fast instead of nulling the fields
    // again.
    this.target = null;

    target.mRecyclerView = null;
    target.mCancelTextView = null;
  }
}
