/*
 * Shows a prompt dialog with an optional title, an optional scrollable message and up to two text
 * buttons. The constructor inflates the layout, makes the window full width with side padding and
 * tints both buttons. create() then calls bind(), which fills the texts, hides any part given as
 * empty, chooses divider lines or a blank spacer from the message height, and wires the clicks. A
 * click dismisses the dialog before calling the caller's listener unless the second button was
 * told to stay open, and any throwable from that path is logged instead of thrown.
 */
package com.zallarix.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.config.ConfigManager;
import com.zallarix.util.TextViewUtils;
import com.zallarix.util.ScreenUtil;
import com.zallarix.util.ViewTintStyles;
import com.zallarix.util.AppLogger;
import com.jallenia.douqu.R;

import imagekey.ImageKeyUtil;

public class UpdateDialog extends Dialog {

	private static final String TAG = UpdateDialog.class.getSimpleName();

	private Context context;

	private TextView titleText;
	private TextView tipsMsgText;

	/**
	 * bind() toggles these three together: the two dividers appear for a tall message and the
	 * blank spacer appears otherwise.
	 */
	private View blankView;
	private View firstLine;
	private View secondLine;

	private TextView button1;
	private TextView button2;

	/**
	 * The feature request has to come before initView() sets the content view, because Android
	 * rejects window features requested after content is added.
	 */
	public UpdateDialog(Context context) {
		super(context, R.style.update_dialog_tips_style);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initView();
	}

	/**
	 * Passes no cancel listener, so the logging cancel listener from initView() stays in place.
	 */
	public static UpdateDialog create(Context context, String title, String msg, String text1, View.OnClickListener listener1, String text2,
			View.OnClickListener listener2, boolean continueOpen) {
		return create(context, title, msg, text1, listener1, text2, listener2, null, continueOpen);
	}

	/**
	 * In this variant the second button always dismisses, because continueOpen is fixed to false.
	 */
	public static UpdateDialog create(Context context, String title, String msg, String text1, View.OnClickListener listener1, String text2,
			View.OnClickListener listener2, OnCancelListener cancelListener) {
		return create(context, title, msg, text1, listener1, text2, listener2, cancelListener, false);
	}

	/**
	 * For a null context or a finishing AppCompatActivity this returns null without building a
	 * dialog, so callers must check for null before show(). The returned dialog is bound but not
	 * shown.
	 */
	public static UpdateDialog create(Context context, String title, String msg, String text1, View.OnClickListener listener1, String text2,
			View.OnClickListener listener2, OnCancelListener cancelListener, boolean continueOpen) {
		if (context == null || (context instanceof AppCompatActivity && ((AppCompatActivity) context).isFinishing()))
		{
			return null;
		}
		UpdateDialog dialog = new UpdateDialog(context);
		dialog.bind(title, msg, text1, listener1, text2, listener2, continueOpen);
		// Dialog holds a single cancel listener, so a supplied one replaces the logging listener
		// set in initView().
		if (cancelListener != null) {
			dialog.setOnCancelListener(cancelListener);
		}
		return dialog;
	}

	private void initView() {
		View view = LayoutInflater.from(context).inflate(R.layout.update_view_tips_dialog, null);
		setContentView(view);

		Window window = getWindow();
		if (window != null) {
			// A ColorDrawable with no color is transparent, so only the layout's own background is
			// drawn. Because the width is MATCH_PARENT, the 25dp decor padding leaves that margin
			// on each side.
			ColorDrawable color = new ColorDrawable();
			window.setBackgroundDrawable(color);
			window.getDecorView().setPadding(ScreenUtil.dpToPx(25), 0, ScreenUtil.dpToPx(25), 0);
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(params);
		}

		titleText = view.findViewById(R.id.title_text);
		tipsMsgText = view.findViewById(R.id.tips_msg_text);

		blankView = view.findViewById(R.id.blank_view);
		firstLine = view.findViewById(R.id.first_line);
		secondLine = view.findViewById(R.id.second_line);

		button1 = view.findViewById(R.id.button1);
		button2 = view.findViewById(R.id.button2);

		setupButton(button1);
		setupButton(button2);

		setOnDismissListener(UpdateDialog::logDismiss);

		setOnCancelListener(UpdateDialog::logCancel);
	}

	private static void logDismiss(DialogInterface dialog) {
		AppLogger.logDebug(TAG, "onDismiss");
	}

	private static void logCancel(DialogInterface dialog) {
		AppLogger.logDebug(TAG, "onCancel");
	}

	private void setupButton(TextView btn) {
		int textColorBlack = ContextCompat.getColor(getContext(), R.color.cl_33);
		int textColorPurple = ConfigManager.getInstance().getThemeLightColor();
		ViewTintStyles.setTextColorStates(btn, textColorBlack, textColorPurple);
	}

	public void setMessage(CharSequence msg) {
		tipsMsgText.setText(msg);
	}

	public void setMessageGravity(int gravity) {
		tipsMsgText.setGravity(gravity);
	}
	
	public void setTitleText(CharSequence title) {
		titleText.setText(title);
	}

	@Override
	public void dismiss() {
		// Does nothing when there is no context or its Activity is finishing, so the click
		// handlers can call it unconditionally.
		if (null == context || context instanceof Activity && ((Activity) context).isFinishing())
		{
			return;
		} else {
			super.dismiss();
		}
	}
	/**
	 * Can be called again on the same dialog. A null or empty string hides its view, and a
	 * non-empty button text installs a new click listener for that button.
	 */
	public void bind(String title, String msg, String text1, View.OnClickListener listener1, String text2, View.OnClickListener listener2,
			boolean continueOpen) {
		if (!TextUtils.isEmpty(title)) {
			titleText.setVisibility(View.VISIBLE);
			setTitleText(title);
		} else {
			titleText.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(msg)) {
			// The title uses one color when a message follows it and R.color.text_black when it
			// stands alone.
			titleText.setTextColor(ContextCompat.getColor(context, R.color.midledialog_text_color));
			tipsMsgText.setVisibility(View.VISIBLE);
			TextViewUtils.setMovementMethodKeepLongClickable(tipsMsgText, ScrollingMovementMethod.getInstance());
			this.tipsMsgText.setText(msg);
			// Example: at density 1, a 400px short screen side leaves 302px of text width. If that
			// width yields 8 lines of 20px height, then 160 >= 160 and the dividers show instead
			// of the spacer.
			int lineCount = ImageKeyUtil.measureLineCount(msg, ScreenUtil.getMinScreenSide() - ScreenUtil.dpToPx(98), this.tipsMsgText);
			if (this.tipsMsgText.getLineHeight() * lineCount >= ScreenUtil.dpToPxFloat(160)) {
				firstLine.setVisibility(View.VISIBLE);
				secondLine.setVisibility(View.VISIBLE);
				blankView.setVisibility(View.GONE);
			} else {
				firstLine.setVisibility(View.INVISIBLE);
				secondLine.setVisibility(View.INVISIBLE);
				blankView.setVisibility(View.VISIBLE);
			}
		} else {
			titleText.setTextColor(ContextCompat.getColor(context, R.color.text_black));
			blankView.setVisibility(View.VISIBLE);
			tipsMsgText.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(text1)) {
			button1.setVisibility(View.VISIBLE);
			button1.setText(text1);
			button1.setOnClickListener((v)-> handleClick(listener1,v));
		} else {
			button1.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(text2)) {
			button2.setVisibility(View.VISIBLE);
			button2.setText(text2);
			button2.setOnClickListener((v)-> handleClickKeepOpen(continueOpen, listener2,v));
		} else {
			button2.setVisibility(View.GONE);
		}
	}

	/**
	 * Dismisses first and then runs listener1 if present. A throwable from either step is logged,
	 * so a failing listener never escapes the click.
	 */
	private void handleClick(View.OnClickListener listener1, View v) {
		try {
			dismiss();
			if (listener1 != null)
			{
				listener1.onClick(v);
			}

		} catch (Throwable e) {
			//避免第三方调用的地方有问题 引起奔溃
			AppLogger.logWarnTrace(TAG, e);
		}
	}

	/**
	 * With continueOpen true, the dialog stays showing while listener2 runs and remains until
	 * something else dismisses it. Otherwise this behaves like handleClick.
	 */
	private void handleClickKeepOpen(boolean continueOpen, View.OnClickListener listener2, View v) {
		try {
			if (!continueOpen) {
				dismiss();
			}

			if (listener2 != null)
			{
				listener2.onClick(v);
			}
		} catch (Throwable e) {
			//避免第三方调用的地方有问题 引起奔溃
			AppLogger.logWarnTrace(TAG, e);
		}
	}
}
