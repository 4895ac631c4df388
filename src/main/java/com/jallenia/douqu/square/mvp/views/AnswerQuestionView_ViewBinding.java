/*
 * Connects AnswerQuestionView's bound fields to the views of its inflated layout by resource id
 * and clears them again. The constructor looks up each id under the source view and casts the
 * result to the field's type; the Utils lookups throw when an id is missing, so a layout lacking
 * any of these ten ids fails at binding time rather than at first use. unbind works only once: it
 * drops the target reference first, then nulls every field, and a second call throws
 * IllegalStateException.
 */
package com.jallenia.douqu.square.mvp.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jallenia.douqu.R;

public class AnswerQuestionView_ViewBinding implements Unbinder {
	/**
	 * Non-null only between construction and the first unbind.
	 */
	private AnswerQuestionView target;

	@UiThread
	public AnswerQuestionView_ViewBinding(AnswerQuestionView target, View source) {
		this.target = target;

		// mContentView is looked up as a plain View, so no type check is made for it.
		target.mContentView = Utils.findRequiredView(source, R.id.contentView, "field 'mContentView'");
		target.mQuestionTitleTextView = Utils.findRequiredViewAsType(source, R.id.questionTitleTextView, "field 'mQuestionTitleTextView'", TextView.class);
		target.mHintTextView = Utils.findRequiredViewAsType(source, R.id.hintTextView, "field 'mHintTextView'", TextView.class);
		target.mQuestionTextView = Utils.findRequiredViewAsType(source, R.id.questionTextView, "field 'mQuestionTextView'", TextView.class);
		target.mAwardUsersRecyclerView = Utils.findRequiredViewAsType(source, R.id.awardUsersRecyclerView, "field 'mAwardUsersRecyclerView'", RecyclerView.class);
		target.mOptionsRecyclerView = Utils.findRequiredViewAsType(source, R.id.optionsRecyclerView, "field 'mOptionsRecyclerView'", RecyclerView.class);
		target.mCommitTextView = Utils.findRequiredViewAsType(source, R.id.commitTextView, "field 'mCommitTextView'", TextView.class);
		target.mNextQuestionTextView = Utils.findRequiredViewAsType(source, R.id.nextQuestionTextView, "field 'mNextQuestionTextView'", TextView.class);
		target.mNestedScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mNestedScrollView'", NestedScrollView.class);
		target.mShareImageView = Utils.findRequiredViewAsType(source, R.id.shareImageView, "field 'mShareImageView'", ImageView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		AnswerQuestionView target = this.target;
		// The target is read and cleared before the fields are nulled, so the check catches any
		// repeated call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mContentView = null;
		target.mQuestionTitleTextView = null;
		target.mHintTextView = null;
		target.mQuestionTextView = null;
		target.mAwardUsersRecyclerView = null;
		target.mOptionsRecyclerView = null;
		target.mCommitTextView = null;
		target.mNextQuestionTextView = null;
		target.mNestedScrollView = null;
		target.mShareImageView = null;
	}
}
