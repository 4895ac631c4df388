/*
 * Connects each @BindView field of CreateQuestionView to its view inside the inflated layout, in
 * the form ButterKnife generates. The constructor looks up every id in source and casts it to the
 * field's type. A missing id or a wrong type makes the lookup throw, with the field name in the
 * message. unbind clears the stored target and all twelve fields so the delegate no longer holds
 * the views, and it may run only once.
 */
package com.jallenia.douqu.square.mvp.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallarix.widget.roundedimageview.RoundedImageView;
import com.jallenia.douqu.R;

public class CreateQuestionView_ViewBinding implements Unbinder {
  private CreateQuestionView target;

  /**
   * Must run on the UI thread, after the layout holding these ids has been inflated.
   */
  @UiThread public CreateQuestionView_ViewBinding(CreateQuestionView target, View source) {
    this.target = target;

    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", NestedScrollView.class);
    target.mQuestionEditText = Utils.findRequiredViewAsType(source, R.id.questionEditText, "field 'mQuestionEditText'", EditText.class);
    target.mQuestionCountTextView = Utils.findRequiredViewAsType(source, R.id.questionCountTextView, "field 'mQuestionCountTextView'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // answerView is bound as a plain View, so no type check applies to it.
    target.mAddAnswerView = Utils.findRequiredView(source, R.id.answerView, "field 'mAddAnswerView'");
    target.mAnswerLeftTextView = Utils.findRequiredViewAsType(source, R.id.leftTextView, "field 'mAnswerLeftTextView'", TextView.class);
    target.mAddAnswerTextView = Utils.findRequiredViewAsType(source, R.id.addAnswerTextView, "field 'mAddAnswerTextView'", TextView.class);
    target.mAddImageView = Utils.findRequiredViewAsType(source, R.id.addImageView, "field 'mAddImageView'", RoundedImageView.class);
    target.mLeaveCoinTextView = Utils.findRequiredViewAsType(source, R.id.leaveCoinTextView, "field 'mLeaveCoinTextView'", TextView.class);
    target.mMountRecyclerView = Utils.findRequiredViewAsType(source, R.id.mountRecyclerView, "field 'mMountRecyclerView'", RecyclerView.class);
    target.mCountRecyclerView = Utils.findRequiredViewAsType(source, R.id.countRecyclerView, "field 'mCountRecyclerView'", RecyclerView.class);
    target.mCompleteTextView = Utils.findRequiredViewAsType(source, R.id.completeTextView, "field 'mCompleteTextView'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    CreateQuestionView target = this.target;
    // A second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScrollView = null;
    target.mQuestionEditText = null;
    target.mQuestionCountTextView = null;
    target.mRecyclerView = null;
    target.mAddAnswerView = null;
    target.mAnswerLeftTextView = null;
    target.mAddAnswerTextView = null;
    target.mAddImageView = null;
    target.mLeaveCoinTextView = null;
    target.mMountRecyclerView = null;
    target.mCountRecyclerView = null;
    target.mCompleteTextView = null;
  }
}
