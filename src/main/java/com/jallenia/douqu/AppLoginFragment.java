/*
 * Runs a phone-number login screen with two modes held in loginType: 0 logs in with a password and
 * 1 with an SMS verification code. On bind it fills the phone number and a masked placeholder
 * password from the first cached account. Text watchers then decide whether that saved password or
 * the typed text is sent. Clicks go through onViewClick to request a code, submit through
 * LoginPresenter, switch mode, or open registration. A successful code request starts a
 * ResendCountDownTimer whose remaining time is kept in countDownMillis, so the countdown and the
 * mode can be carried through a Bundle. The requesting flag blocks repeat submissions until
 * showMessage clears it.
 */
package com.jallenia.douqu;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.BaseTitleBarFragment;
import com.zallarix.ccplayer.servicemodules.login.models.LoginAccount;
import com.zallarix.util.AppLogger;
import com.zallarix.util.InputMethodUtils;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.ScreenUtil;
import com.zallarix.util.cache.UserCache;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.util.ToastUtil;
import com.zallarix.widget.util.ViewUtil;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.JsonCallback;

import java.util.ArrayList;
import java.util.Locale;

import api.endpoints.HttpRequestUtils;
import app.core.AppContext;
import okhttp3.Call;
import okhttp3.Response;

public class AppLoginFragment extends BaseTitleBarFragment implements ConversationHost {
	/**
	 * 0 selects password login and 1 selects code login. An int field starts at 0, so submitLogin
	 * treats a new fragment as being in password mode.
	 */
	protected int loginType;
	/**
	 * Built with this fragment as its host and unregistered in onDestroy.
	 */
	private LoginPresenter presenter = new LoginPresenter(this);
	/**
	 * True only while the password field holds the placeholder for a cached password. Any edit to
	 * either field clears it, after which submitLogin sends the typed text instead of
	 * savedPassword.
	 */
	private boolean passwordFilled;
	/**
	 * Set from a successful code request; its interval in seconds seeds the resend countdown.
	 */
	protected SendPhoneMsgModel.CodeInfo codeResponse;
	protected LoginAccount account;
	/**
	 * Set by submitLogin once input passes validation, and cleared only by showMessage.
	 */
	private boolean requesting;
	/**
	 * Remaining countdown time in milliseconds, refreshed on every tick. onFinish leaves it at the
	 * last tick value. onRestoreState restarts the countdown only when this is above 0.
	 */
	private long countDownMillis;
	/**
	 * Created on the first countdown and reused by later ones.
	 */
	private ResendCountDownTimer countDownTimer;
	/**
	 * The cached account's password, sent in place of the placeholder while passwordFilled is
	 * true.
	 */
	private String savedPassword;

	@BindView(R.id.getIdentifyingCodeTextView)
	protected TextView mGetIdentifyingCodeTextView;
	@BindView(R.id.loginTextView)
	protected TextView mLoginTextView;
	@BindView(R.id.loginTypeTextView)
	protected TextView mLoginTypeTextView;
	@BindView(R.id.phonePreTextView)
	protected TextView mPhonePreTextView;
	@BindView(R.id.phoneLineTextView)
	protected TextView mPhoneLineTextView;
	@BindView(R.id.phoneTitleTextView)
	protected TextView mPhoneTitleTextView;
	@BindView(R.id.passwordTitleTextView)
	protected TextView mPasswordTitleTextView;
	@BindView(R.id.phoneNumberEditText)
	protected EditText mPhoneNumberEditText;
	@BindView(R.id.passwordEditText)
	protected EditText mPasswordEditText;
	@BindView(R.id.passwordLayout)
	protected View mPasswordLayout;
	@BindView(R.id.identifyingCodeLayout)
	protected View mIdentifyingCodeLayout;
	@BindView(R.id.identifyingCodeEditText)
	protected EditText mIdentifyingCodeEditText;
	@BindView(R.id.loadingProgressBar)
	protected ProgressBar mLoadingProgressBar;
	@BindView(R.id.errorMsgTextView)
	protected TextView mErrorMsgTextView;
	@BindView(R.id.loginTypeLayout)
	protected View mLoginTypeLayout;
	@BindView(R.id.registerTextView)
	protected TextView mRegisterTextView;
	@BindView(R.id.scrollView)
	protected NestedScrollView mScrollView;

	public static AppLoginFragment newInstance() {
		return new AppLoginFragment();
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.fragment_login_new;
	}

	@Override
	public BaseActivity getBaseActivity() {
		return (BaseActivity) getActivity();
	}

	/**
	 * Clears the error text and finishes the hosting activity; the count argument is not read.
	 */
	@Override
	public void setCount(int count) {
		mErrorMsgTextView.setText("");
		getBaseActivity().finish();
	}

	/**
	 * Ends a pending request so submitLogin accepts another, and shows msg in the error line. Any
	 * countdown is stopped and the get-code button made usable again; errorCode is not read.
	 */
	@Override
	public void showMessage(String msg, int errorCode) {
		requesting = false;
		mErrorMsgTextView.setText(msg);
		if (countDownTimer != null) {
			countDownTimer.cancel();
			resetGetCodeButton();
		}
		reset();
	}

	@Override
	protected void bindData() {
		super.bindData();
		titleBar.setViewType(TitleBar.TitleBarViewType.RIGHT_EMPTY);
		titleBar.setTitle(ResourceUtil.getString(R.string.phone_login));
		ViewUtil.setRoundedBackground(mLoginTextView, R.color.main_gradient_start_color,
				R.color.main_gradient_end_color, ScreenUtil.dpToPx(24.0F));
		resetGetCodeButton();
		ViewUtil.setRoundedBackground(mLoginTypeTextView, R.color.pure_white, R.color.pure_white, 0);
		// The text class with the password variation masks the typed characters.
		mPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// Limits accepted keys to the characters listed in the digits_input_password string
		// resource.
		mPasswordEditText.setKeyListener(DigitsKeyListener.getInstance(getStringValue(R.string.digits_input_password)));
		// Runs last, after the views are styled, so fillAccount can write into them.
		loadCachedAccounts();
	}

	/**
	 * Hands readCachedAccounts to AppContext's runOnMainThread instead of reading the cache
	 * inline.
	 */
	protected void loadCachedAccounts() {
		AppContext.getInstance().runOnMainThread(this::readCachedAccounts);
	}

	/**
	 * Reads the cached accounts first, then posts fillAccount to the UI thread. If the fragment is
	 * no longer attached (getActivity returns null), it returns without touching any view.
	 */
	private void readCachedAccounts() {
		ArrayList<LoginAccount> accounts = UserCache.getLoginAccounts();
		if (getBaseActivity() == null) {
			return;
		}
		getBaseActivity().runOnUiThread(() -> fillAccount(accounts));
	}

	/**
	 * Only the first cached account is used; a null or empty list leaves both fields empty. For
	 * example, passLen 6 puts "000000" into the masked field. If pass is the empty string, the
	 * field is left blank instead.
	 */
	private void fillAccount(ArrayList array) {
		if (array != null && !array.isEmpty()) {
			account = (LoginAccount) array.get(0);
			mPhoneNumberEditText.setText(account.mPhone);
			mPhoneNumberEditText.setSelection(account.mPhone.length());
			// placeholder characters matching the saved password length
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < account.passLen; i++) {
				sb.append("0");
			}
			mPasswordEditText.setText("".equals(account.pass) ? "" : sb);
			savedPassword = account.pass;
			if (!TextUtils.isEmpty(savedPassword)) {
				passwordFilled = true;
			}
		}
		// The watchers are added only after the prefill; otherwise setting the phone text would
		// fire phoneWatcher and wipe the placeholder password and passwordFilled.
		mPhoneNumberEditText.addTextChangedListener(phoneWatcher);
		mPasswordEditText.addTextChangedListener(passwordWatcher);
		// The keyboard is raised only when no cached number was filled in.
		if (mPhoneNumberEditText.getText().length() == 0) {
			InputMethodUtils.showKeyboardDelayed(mPhoneNumberEditText);
		}
	}

	@Override
	protected void setListeners() {
		super.setListeners();
		mGetIdentifyingCodeTextView.setOnClickListener(this);
		mLoginTextView.setOnClickListener(this);
		mLoginTypeTextView.setOnClickListener(this);
		mRegisterTextView.setOnClickListener(this);
		// Focusing either field scrolls the form so the relevant part stays in view.
		mPhoneNumberEditText.setOnFocusChangeListener(this::onPhoneFocusChanged);
		mPasswordEditText.setOnFocusChangeListener(this::onPasswordFocusChanged);
	}

	private void onPhoneFocusChanged(View view, boolean hasFocus) {
		if (hasFocus) {
			// Posting with zero delay runs the scroll from the message queue after the focus
			// callback returns, not inside it.
			mScrollView.postDelayed(() -> scrollToPhoneField(view), 0);
		}
	}

	/**
	 * Returns quietly once unbind has nulled mScrollView. scrollTo is absolute: with a 120px field
	 * and dpToPx(60) giving 120px, it targets y = -240.
	 */
	private void scrollToPhoneField(View view) {
		if (mScrollView == null) {
			return;
		}
		int scrollBy = -view.getMeasuredHeight() - ScreenUtil.dpToPx(60.0F);
		if (AppLogger.isDebugEnabled()) {
			AppLogger.logDebug(getLogTag(), "scroll by = " + scrollBy);
		}
		mScrollView.scrollTo(0, scrollBy);
	}

	private void onPasswordFocusChanged(View view, boolean hasFocus) {
		if (hasFocus) {
			mScrollView.postDelayed(this::scrollToLogin, 0);
		}
	}

	/**
	 * Scrolls relative to the current position by the login button's measured height, with
	 * animation.
	 */
	private void scrollToLogin() {
		if (mScrollView == null) {
			return;
		}
		int scrollBy = mLoginTextView.getMeasuredHeight();
		if (AppLogger.isDebugEnabled()) {
			AppLogger.logDebug(getLogTag(), "scroll by = " + scrollBy);
		}
		mScrollView.smoothScrollBy(0, scrollBy);
	}

	@Override
	protected void onViewClick(View view) {
		super.onViewClick(view);
		int id = view.getId();
		if (id == R.id.getIdentifyingCodeTextView) {
			requestIdentifyingCode();
		} else if (id == R.id.loginTextView) {
			submitLogin();
		} else if (id == R.id.loginTypeTextView) {
			toggleLoginType();
		} else if (id == R.id.registerTextView) {
			LoginByAppActivity.start(getContext(), 1);
		}
	}

	/**
	 * Flips loginType and swaps which input layout is visible. The mode button is labelled with
	 * the other mode: in code mode (1) it reads password_login. The error line is cleared on every
	 * switch.
	 */
	protected void toggleLoginType() {
		mErrorMsgTextView.setText("");
		if (loginType == 0) {
			loginType = 1;
			mPasswordLayout.setVisibility(View.GONE);
			mIdentifyingCodeLayout.setVisibility(View.VISIBLE);
			mLoginTypeTextView.setText(ResourceUtil.getString(R.string.password_login));
		} else {
			loginType = 0;
			mPasswordLayout.setVisibility(View.VISIBLE);
			mIdentifyingCodeLayout.setVisibility(View.GONE);
			mLoginTypeTextView.setText(ResourceUtil.getString(R.string.identifying_code_login));
		}
	}

	/**
	 * Checks run in order: phone length, then a non-empty code in mode 1, then the in-flight
	 * guard. Only after all three does it mark the request as pending and call the presenter.
	 */
	protected void submitLogin() {
		String content = mPhoneNumberEditText.getText().toString();
		if (!checkPhoneValid(content)) {
			return;
		}
		if (loginType == 1 && TextUtils.isEmpty(mIdentifyingCodeEditText.getText().toString())) {
			mErrorMsgTextView.setText(ResourceUtil.getString(R.string.hint_empty_identifying_code));
			return;
		}

		// Placed after validation so rejected input never leaves requesting stuck at true.
		if (requesting) {
			return;
		}

		requesting = true;
		// Starting a login stops the resend countdown and makes the get-code button usable again.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			resetGetCodeButton();
		}
		// In password mode the cached savedPassword is sent when the placeholder is untouched,
		// otherwise the typed text. passwordFilled is passed along so the presenter can tell the
		// two apart.
		if (loginType == 0) {
			String result = savedPassword;
			if (!passwordFilled) {
				result = mPasswordEditText.getText().toString();
			}
			presenter.onResult(1, content, result, passwordFilled);
		} else {
			// Code mode sends the phone number and the typed code through onPair.
			presenter.onPair(content, mIdentifyingCodeEditText.getText().toString());
		}
	}

	/**
	 * Accepts any string of exactly 11 characters and does not check for digits. A 10-character
	 * entry fails and shows hint_error_phone.
	 */
	protected boolean checkPhoneValid(@NonNull String content) {
		if (content.length() == 11) {
			return true;
		}
		mErrorMsgTextView.setText(ResourceUtil.getString(R.string.hint_error_phone));
		return false;
	}

	/**
	 * After the phone check, shows the spinner and blanks, greys and disables the get-code button
	 * while the request is in flight. onError puts the button back and toasts the response
	 * description. onSuccess starts the resend countdown.
	 */
	private void requestIdentifyingCode() {
		String content = mPhoneNumberEditText.getText().toString();
		if (!checkPhoneValid(content)) {
			return;
		}
		mLoadingProgressBar.setVisibility(View.VISIBLE);
		mGetIdentifyingCodeTextView.setText("");
		ViewUtil.setRoundedBackgroundOverride(mGetIdentifyingCodeTextView,
				R.color.cl_ee, R.color.cl_ee, ScreenUtil.dpToPx(4.0F), true);
		mGetIdentifyingCodeTextView.setClickable(false);
		HttpRequestUtils.sendPhoneCode(this, content,
				new JsonCallback<LzyResponse<SendPhoneMsgModel>>() {

					@Override
					public void onError(LzyResponse<SendPhoneMsgModel> response,
							Call call, Response response1,
							Exception e) {
						ToastUtil.showToastMessage(HttpRequestUtils.getResponseDesc(response));
						mGetIdentifyingCodeTextView.setClickable(true);
						mLoadingProgressBar.setVisibility(View.GONE);
						mGetIdentifyingCodeTextView.setText(
								ResourceUtil.getString(R.string.send_identifying_code));
						ViewUtil.setRoundedBackgroundOverride(mGetIdentifyingCodeTextView,
								R.color.main_gradient_start_color, R.color.main_gradient_end_color,
								ScreenUtil.dpToPx(4.0F), true);
					}

					@Override
					public void onSuccess(
							LzyResponse<SendPhoneMsgModel> response,
							Call call, Response response1) {
						codeResponse = response.getData().getData();
						// The interval is in seconds: 60 gives countDownMillis 60000 and a
						// 60-second countdown.
						countDownMillis = codeResponse.getInterval() * 1000;
						startCountDown(codeResponse.getInterval());
					}
				});
	}

	/**
	 * Hides the spinner and shows the resend label with the seconds, for example the label
	 * followed by "60s".
	 */
	private void startCountDown(long seconds) {
		mLoadingProgressBar.setVisibility(View.GONE);
		mGetIdentifyingCodeTextView.setText(String.format(Locale.getDefault(), "%s%ds",
				ResourceUtil.getString(R.string.resend_identifying_code),
				seconds));
		// A CountDownTimer's length is fixed when it is built, so later calls with a different
		// seconds value restart the timer with its first length.
		if (countDownTimer == null) {
			countDownTimer = new ResendCountDownTimer(seconds * 1000, 1000);
		} else {
			countDownTimer.cancel();
		}
		countDownTimer.start();
	}

	/**
	 * Restores the clickable get-code button with its gradient background and send label.
	 */
	private void resetGetCodeButton() {
		mGetIdentifyingCodeTextView.setClickable(true);
		mGetIdentifyingCodeTextView.setText(ResourceUtil
				.getString(R.string.send_identifying_code));
		ViewUtil.setRoundedBackgroundOverride(mGetIdentifyingCodeTextView,
				R.color.main_gradient_start_color, R.color.main_gradient_end_color,
				ScreenUtil.dpToPx(4.0F), true);
	}

	/**
	 * Ticks once per second. Each tick stores the remaining time and shows whole seconds by
	 * integer division, so 59600 ms displays "59s".
	 */
	private class ResendCountDownTimer extends CountDownTimer {

		ResendCountDownTimer(long millisInFuture,
				long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			countDownMillis = millisUntilFinished;
			mGetIdentifyingCodeTextView.setText(String.format(Locale.getDefault(), "%s%ds",
					ResourceUtil.getString(R.string.resend_identifying_code),
					millisUntilFinished / 1000));
		}

		@Override
		public void onFinish() {
			// Only the button is reset here; countDownMillis keeps its last tick value.
			resetGetCodeButton();
		}
	}

	/**
	 * Cancelling the timer stops ticks from reaching this fragment's views after it is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		presenter.unregister();
	}

	@Override
	protected void onStateRestored(Bundle savedInstanceState) {
		super.onStateRestored(savedInstanceState);
		savedInstanceState.putLong("currentCountDownTime", countDownMillis);
		savedInstanceState.putInt("currentLoginType", loginType);
	}

	@Override
	public void onRestoreState(@NonNull Bundle savedInstanceState) {
		super.onRestoreState(savedInstanceState);
		countDownMillis = savedInstanceState.getLong("currentCountDownTime");
		loginType = savedInstanceState.getInt("currentLoginType");
		// inverted so that toggleLoginType() restores the saved type
		if (loginType == 1) {
			loginType = 0;
		} else {
			loginType = 1;
		}
		toggleLoginType();
		if (countDownMillis > 0) {
			startCountDown(countDownMillis / 1000);
		}
	}

	/**
	 * Any phone edit empties the password field and drops passwordFilled, so a cached password is
	 * not submitted for a changed number.
	 */
	private TextWatcher phoneWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			passwordFilled = false;
			// This setText also fires passwordWatcher.
			mPasswordEditText.setText("");
		}
	};
	/**
	 * Any password edit, including the clear done by phoneWatcher, means the field no longer holds
	 * the cached placeholder.
	 */
	private TextWatcher passwordWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			passwordFilled = false;
		}
	};

}
