/*
 * Binds AnswerResultDialog's fields to the views of its content by id and clears them on unbind,
 * which throws if it runs a second time.
 */
package com.jallenia.douqu.square.mvp.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jallenia.douqu.R;

public class AnswerResultDialog_ViewBinding implements Unbinder {
	private AnswerResultDialog target;

	@UiThread
	public AnswerResultDialog_ViewBinding(AnswerResultDialog target) {
		// Without an explicit source, lookups search the dialog window's decor view, which holds
		// the content set in setupViews.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public AnswerResultDialog_ViewBinding(AnswerResultDialog target, View source) {
		this.target = target;

		// Each lookup throws when its id is absent or holds a view of another type, naming the
		// field in the message.
		target.mContentView = Utils.findRequiredViewAsType(source, R.id.contentView, "field 'mContentView'", ConstraintLayout.class);
		target.mCloseImageView = Utils.findRequiredViewAsType(source, R.id.closeImageView, "field 'mCloseImageView'", FrameLayout.class);
		target.mIconImageView = Utils.findRequiredViewAsType(source, R.id.iconImageView, "field 'mIconImageView'", ImageView.class);
		target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'mTitleTextView'", TextView.class);
		target.mContentTextView = Utils.findRequiredViewAsType(source, R.id.contentTextView, "field 'mContentTextView'", TextView.class);
		target.mNextQuestionTextView = Utils.findRequiredViewAsType(source, R.id.nextQuestionTextView, "field 'mNextQuestionTextView'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		AnswerResultDialog target = this.target;
		// Clearing the target first makes a repeated unbind fail rather than null the fields
		// again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mContentView = null;
		target.mCloseImageView = null;
		target.mIconImageView = null;
		target.mTitleTextView = null;
		target.mContentTextView = null;
		target.mNextQuestionTextView = null;
	}
}
