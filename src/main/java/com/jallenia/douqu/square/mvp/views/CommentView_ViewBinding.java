/*
 * Binds CommentView's five view fields by id on top of the base tab pager bindings, which the
 * super constructor sets first. Any missing view or wrong type throws. unbind clears this class's
 * fields before calling the base unbind. A second call throws IllegalStateException before
 * reaching the base.
 */
package com.jallenia.douqu.square.mvp.views;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.zallarix.widget.HeadImageView;
import com.jallenia.douqu.R;
import com.jallenia.douqu.arch.BaseTabViewPager_ViewBinding;
import com.jallenia.douqu.widgets.HorizontalRecyclerView;

public class CommentView_ViewBinding extends BaseTabViewPager_ViewBinding {
  private CommentView target;

  @UiThread
  public CommentView_ViewBinding(CommentView target, View source) {
    super(target, source);

    this.target = target;

    target.mContentView = Utils.findRequiredView(source, R.id.contentView, "field 'mContentView'");
    target.mUserListView = Utils.findRequiredViewAsType(source, R.id.userListView, "field 'mUserListView'", HorizontalRecyclerView.class);
    target.mAddImageView = Utils.findRequiredViewAsType(source, R.id.addImageView, "field 'mAddImageView'", HeadImageView.class);
    target.mSendTextView = Utils.findRequiredViewAsType(source, R.id.sendTextView, "field 'mSendTextView'", TextView.class);
    target.mSendView = Utils.findRequiredView(source, R.id.sendView, "field 'mSendView'");
  }

  @Override
  public void unbind() {
    CommentView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentView = null;
    target.mUserListView = null;
    target.mAddImageView = null;
    target.mSendTextView = null;
    target.mSendView = null;

    // The base bindings are released last, the reverse of the order they were made.
    super.unbind();
  }
}
