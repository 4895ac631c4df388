/*
 * Shows the outcome of a submitted answer in a small rounded dialog. bindResult picks the right or
 * error icon, uses the server description as the title and the entity's residue as the body text.
 * Views are inflated and bound in the constructor, so bindResult can be called as soon as the
 * dialog exists. The close button only dismisses the dialog, while the next button dismisses it
 * and then runs the listener given to bindResult.
 */
package com.jallenia.douqu.square.mvp.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.util.ViewUtil;
import com.jallenia.douqu.R;
import com.jallenia.douqu.square.mvp.entity.AnswerResultEntity;

public class AnswerResultDialog extends Dialog {

	@BindView(R.id.contentView)
	protected ConstraintLayout mContentView;
	@BindView(R.id.closeImageView)
	protected FrameLayout mCloseImageView;
	@BindView(R.id.iconImageView)
	protected ImageView mIconImageView;
	@BindView(R.id.titleTextView)
	protected TextView mTitleTextView;
	@BindView(R.id.contentTextView)
	protected TextView mContentTextView;
	@BindView(R.id.nextQuestionTextView)
	protected TextView mNextQuestionTextView;

	private Context context;
	private View.OnClickListener resultClickListener;

	public AnswerResultDialog(Context context, int resultId) {
		super(context, R.style.common_dialog);
		this.context = context;
		// Must come before setContentView in setupViews, since Android rejects window features
		// requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setupViews(resultId);
	}

	private void setupViews(int resultId) {
		View view = View.inflate(context, resultId, null);
		setContentView(view);
		// Binding has to follow setContentView so the annotated fields resolve inside the inflated
		// layout.
		ButterKnife.bind(this, view);

		ViewUtil.setSolidRoundedBackground(mContentView, R.color.pure_white, ScreenUtil.dpToPx(8f));
		ViewUtil.setRoundedBackground(mNextQuestionTextView, R.color.cl_fff000, R.color.cl_fff000, ScreenUtil.dpToPx(22f));

		Window window = getWindow();
		if (window != null) {
			// An empty ColorDrawable makes the window background transparent, leaving only the
			// rounded white content visible, and the window then wraps that content.
			window.setBackgroundDrawable(new ColorDrawable());
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			window.setAttributes(params);
		}

		mCloseImageView.setOnClickListener(this::onCloseClicked);
		mNextQuestionTextView.setOnClickListener(this::onNextClicked);
	}

	private void onCloseClicked(View view) {
		dismiss();
	}

	private void onNextClicked(View view) {
		dismiss();
		// The listener is optional; if bindResult was never called, next simply closes the dialog.
		if (resultClickListener != null) {
			resultClickListener.onClick(view);
		}
	}

	public void bindResult(AnswerResultEntity data, String desc, boolean isRIghtAnswer, View.OnClickListener resultClickListener) {
		this.resultClickListener = resultClickListener;
		if (isRIghtAnswer) {
			mIconImageView.setImageResource(R.drawable.icon_right);
		} else {
			mIconImageView.setImageResource(R.drawable.icon_error);
		}

		mTitleTextView.setText(desc);
		mContentTextView.setText(data.getResidue());
	}
}
