/*
 * Sends a verification code to a phone number or email address, checks the code the user types,
 * and on success opens SetPasswordActivity for that account. The send and finish buttons share
 * clickListener: each request stores the current server time in sendTime or authTime and posts a
 * 10-second timeout, and the response handlers ignore any result that arrives more than 10 seconds
 * after that mark. A 60-second resend countdown is stored through AppSettings, so bindData can
 * resume it when the page is reopened. CountdownTask posts one tick message per second to the
 * fragment's handler, and handleMessage turns each tick into updateCountdown.
 */
package ui.forgetpwd;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import api.endpoints.HttpRequestUtils;
import app.config.AppSettings;
import app2.AppContext;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.BaseFragment;
import com.zallarix.ccplayer.servicemodules.config.ConfigManager;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.login.models.AuthCodeModel;
import com.zallarix.ccplayer.servicemodules.login.models.BindCodeModel;
import com.zallarix.ccplayer.servicemodules.setting.activities.SetPasswordActivity;
import com.zallarix.util.InputMethodUtils;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.ScreenUtil;
import com.zallarix.util.TimeUtil;
import com.zallarix.util.ViewTintStyles;
import com.zallarix.widget.util.ToastUtil;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;
import com.jallenia.douqu.R;

import java.util.Locale;
import java.util.regex.Pattern;

import okhttp3.Call;

/**
 * 发送验证码 页面
 */
public class ForgetPasswordFragment extends BaseFragment implements BaseActivity.HandlerProvider {
	//手机类型

	public final static int PHONE_TYPE = 1;
	/**
	 * Message code that CountdownTask posts for each tick; handleMessage also accepts a message
	 * whose what is 0.
	 */
	private final static int MSG_TICK = 61 - 44;
	protected TextView labelView;
	protected EditText accountEdit;
	protected EditText authCodeEdit;
	protected Button sendCodeButton;
	protected TextView finishButton;
	protected Account account;

	/**
	 * 倒计时
	 */
	protected int countdown = 60 + 1;
	/**
	 * 账户类型 （邮箱或手机）
	 */
	protected int accountType = PHONE_TYPE;
	/**
	 * （找回密码或修改绑定）
	 */
	protected int mode = 0;


	/**
	 * Server-time seconds when the send request started; 0 means no send request is pending, which
	 * both the timeout and the response handlers check.
	 */
	protected int sendTime = 0;
	/**
	 * Same marker as sendTime, but for the code-check request.
	 */
	protected int authTime = 0;

	/**
	 * Mode 0 lets the user type the account; any other value makes bindData fill in the logged-in
	 * account and lock the field. Call this before bindData runs.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * PHONE_TYPE means a phone account; isInputValid treats any other value as an email address.
	 */
	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	//获取验证码 、确定 点击事件
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.send_code_btn:
					ToastUtil.cancelToast();
					// Stores the start time before the request so the response handlers and
					// onSendTimeout can tell a live request from a stale one.
					sendTime = TimeUtil.getServerTimeSeconds();
					getHandler().postDelayed(this::onSendTimeout, 10 * 1000);
					setCanceledOnTouchOutside(true);
					// Sends the trimmed account text and the account type. On success, resetState
					// starts the resend countdown.
					HttpRequestUtils.getBindCode(ForgetPasswordFragment.this, accountEdit.getText().toString().trim(), accountType, 3,
							new JsonCallback<LzyResponse<BindCodeModel>>() {
								@Override
								public void onSuccess(LzyResponse<BindCodeModel> response, Call call, okhttp3.Response response2) {
									ForgetPasswordFragment.this.resetState();
								}

								@Override
								public void onError(LzyResponse<BindCodeModel> response, Call call, okhttp3.Response response2, Exception e) {
									ForgetPasswordFragment.this.onSendCodeFailed(response);

								}
							});
					break;
				case R.id.finish_btn:
					ToastUtil.cancelToast();
					// Same timeout scheme as the send branch, here keyed on authTime.
					authTime = TimeUtil.getServerTimeSeconds();
					getHandler().postDelayed(this::onAuthTimeout, 10 * 1000);
					setCanceledOnTouchOutside(true);
					HttpRequestUtils.getAuthCode(ForgetPasswordFragment.this, accountEdit.getText().toString().trim(), authCodeEdit.getText().toString().trim(), new JsonCallback<LzyResponse<AuthCodeModel>>() {
						@Override
						public void onSuccess(LzyResponse<AuthCodeModel> response, Call call, okhttp3.Response response2) {
							ForgetPasswordFragment.this.onAuthCodeResult(response.getData());
						}

						@Override
						public void onError(LzyResponse<AuthCodeModel> response, Call call, okhttp3.Response response2, Exception e) {
							ForgetPasswordFragment.this.onAuthCodeFailed(response);
						}
					});
					break;
				default:
					break;
			}
		}

		// Acts only if no response has cleared authTime yet. Setting it to 0 also makes any late
		// response fail its 10-second check: with authTime 0, now minus 0 is far larger than 10.
		private void onAuthTimeout() {
			if (authTime > 0) {
				authTime = 0;
				ForgetPasswordFragment.this.reset();
				ToastUtil.showToastMessage(netErrorTips);
			}
		}

		private void onSendTimeout() {
			if (sendTime > 0) {
				sendTime = 0;
				ForgetPasswordFragment.this.reset();
				ToastUtil.showToastMessage(netErrorTips);
			}
		}
	};
	/**
	 * 0 means the account field and 1 means the code field. focusInput reads it, and the touch
	 * listeners and bindData set it.
	 */
	private int focusedField = 0;

	/**
	 * Used only when accountType is not PHONE_TYPE.
	 */
	private Pattern emailPattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
	TextWatcher accountWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (mode == 0) {
				// Comparing the button label with the retrieve text keeps the button disabled
				// while it shows the countdown text.
				if (isInputValid() && TextUtils.equals(sendCodeButton.getText().toString(), getStringValue(R.string.retrieve_auth_code))) {
					sendCodeButton.setEnabled(true);
				} else {
					sendCodeButton.setEnabled(false);
				}
			}
			// The finish button needs a 6-character code and a valid account. It is disabled
			// first, so any edit that breaks either rule turns it off.
			finishButton.setEnabled(false);
			if (authCodeEdit.getText().toString().length() == 6 && isInputValid()) {
				finishButton.setEnabled(true);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start,
									  int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	};

	TextWatcher authCodeWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			finishButton.setEnabled(false);
			// Outside mode 0 the account is filled in and locked, so only the code length is
			// checked.
			if (authCodeEdit.getText().toString().length() == 6) {
				if (mode == 0) {
					if (isInputValid()) {
						finishButton.setEnabled(true);
					}
				} else {
					finishButton.setEnabled(true);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start,
									  int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	};

	public void focusInput() {
		// Outside mode 1, focus goes to the account field unless the user last touched the code
		// field.
		if (mode != 1 && focusedField != 1) {
			InputMethodUtils.makeFocusable(accountEdit);
		} else {
			InputMethodUtils.makeFocusable(authCodeEdit);
		}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_login_forget, container, false);
	}

	@Override
	public void findViews(View view) {
		labelView = (TextView) view.findViewById(R.id.lable_tv);
		accountEdit = (EditText) view.findViewById(R.id.account_et);
		authCodeEdit = (EditText) view.findViewById(R.id.authcode_et);
		sendCodeButton = (Button) view.findViewById(R.id.send_code_btn);
		finishButton = (TextView) view.findViewById(R.id.finish_btn);
		styleButton(sendCodeButton);
		styleButton(finishButton);
	}

	/**
	 * Does nothing while the fragment is detached. Otherwise it applies a rounded 4dp background
	 * built from three colors.
	 */
	private void styleButton(TextView button) {
		if (getContext() == null)
			return;
		ViewTintStyles.setRoundedBackground(button,
				ScreenUtil.dpToPx(4.0F),
				ContextCompat.getColor(getContext(), R.color.cl_33),
				ConfigManager.getInstance().getThemeLightColor(),
				ContextCompat.getColor(AppContext.getInstance().getApplication(), R.color.gray));
	}

	@Override
	protected void bindData() {
		if (accountType == PHONE_TYPE) {
			labelView.setText(R.string.phone_number);
			// The 11-character limit matches the length that isInputValid requires for a phone
			// number.
			accountEdit.setInputType(InputType.TYPE_CLASS_PHONE);
			accountEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
		}
		if (mode != 0) {
			focusedField = 1;
			account = AppContext.getInstance().getAccount();
			accountEdit.setText(accountType == PHONE_TYPE
					? account.getPhone() : account.getEmail());
			accountEdit.setEnabled(false);
			if (!TextUtils.isEmpty(account.getPhone()) && accountType == PHONE_TYPE) {
				InputMethodUtils.openKeyboard(authCodeEdit);
			}
			sendCodeButton.setEnabled(true);
		} else {
			focusedField = 0;
			sendCodeButton.setEnabled(false);
			if (accountType == PHONE_TYPE) {
				InputMethodUtils.openKeyboard(accountEdit);
			}
		}
		// Remaining time is measured from the saved send time. For example, if now is 1000 and the
		// code was sent at 970, then 60 - 30 = 30 seconds remain, so the button stays disabled and
		// the countdown resumes. A saved value of 0, as after a successful check, gives a negative
		// result and no countdown.
		countdown = 60 - (TimeUtil.getServerTimeSeconds() - AppSettings.getVerifyCode(accountType, mode));
		if ((countdown > 0)) {
			if (TextUtils.isEmpty(accountEdit.getText().toString())) {
				// Restores the account the code was last sent to, so the resumed countdown matches
				// it.
				accountEdit.setText(AppSettings.getLastSendAccount(accountType, mode));
			}
			sendCodeButton.setEnabled(false);
			startCountdown();
		}
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	protected void setListeners() {
		finishButton.setOnClickListener(clickListener);
		sendCodeButton.setOnClickListener(clickListener);
		authCodeEdit.addTextChangedListener(authCodeWatcher);
		accountEdit.addTextChangedListener(accountWatcher);
		accountEdit.setOnTouchListener((v, event) -> onAccountTouch(v, event));
		authCodeEdit.setOnTouchListener((v, event) -> onAuthCodeTouch(v, event));
	}

	private boolean onAccountTouch(View v, MotionEvent event) {
		focusedField = 0;
		return false;
	}

	private boolean onAuthCodeTouch(View v, MotionEvent event) {
		focusedField = 1;
		return false;
	}

	@Override
	protected void trackResume() {
	}

	@Override
	protected void trackPause() {

	}

	private void updateCountdown() {
		// The counter is decremented before it is displayed, so a start value of 61 shows 60 on
		// the first tick. At 0 the button label goes back to the retrieve text, which
		// accountWatcher relies on to enable the button again.
		countdown--;
		if (countdown > 0) {
			sendCodeButton.setEnabled(false);
			sendCodeButton.setText(String.format(Locale.getDefault()
					, getStringValue(R.string.msg_after_second_get), countdown));
		} else {
			sendCodeButton.setEnabled(true);
			sendCodeButton.setText(getStringValue(R.string.retrieve_auth_code));
		}

	}

	/**
	 * Handles only responses that arrive within 10 seconds of authTime. A check value of 1 clears
	 * the saved send time and account, so the next visit starts with no countdown, then opens the
	 * password page and finishes this activity. Any other value shows a fixed error toast.
	 */
	public void onAuthCodeResult(AuthCodeModel result) {
		if (TimeUtil.getServerTimeSeconds() - authTime > 10) {
			return;
		}
		authTime = 0;
		reset();
		if (result.getCheck() == 1) {
			AppSettings.saveVerifyCode(accountType, mode, 0);
			AppSettings.saveLastSendAccount(accountType, mode, "");
			if (getActivity() == null)
				return;
			SetPasswordActivity.start(getActivity(), accountType, mode, accountEdit.getText().toString().trim());
			getActivity().finish();
		} else {
			ToastUtil.showToastMessage("验证码有误");
		}
	}

	public void onAuthCodeFailed(LzyResponse<AuthCodeModel> response) {
		if (TimeUtil.getServerTimeSeconds() - authTime > 10) {
			return;
		}
		authTime = 0;
		reset();
		// Uses the server's description when there is a response; otherwise it uses the generic
		// network error text.
		String msg = netErrorTips;
		if (null != response) {
			msg = response.getDesc();
		}
		ToastUtil.showToastMessage(msg);
	}

	public void resetState() {
		// Runs after a successful send. It stores the send time and the account so bindData can
		// resume the countdown later, and restarts the countdown at 61 so the first tick shows 60.
		if (TimeUtil.getServerTimeSeconds() - sendTime > 10) {
			return;
		}
		sendTime = 0;
		reset();
		countdown = 60 + 1;
		AppSettings.saveVerifyCode(accountType, mode, TimeUtil.getServerTimeSeconds());
		if (null != accountEdit) {
			AppSettings.saveLastSendAccount(accountType, mode, accountEdit.getText().toString());
		}
		ToastUtil.showToastMessage("发送成功");
		startCountdown();
	}

	public void onSendCodeFailed(LzyResponse<BindCodeModel> response) {
		if (TimeUtil.getServerTimeSeconds() - sendTime > 10) {
			return;
		}
		sendTime = 0;
		reset();
		String msg = netErrorTips;
		if (null != response) {
			msg = response.getDesc();
		}
		// Replaces the server's "account does not exist" message with the "phone not bound"
		// message.
		if (TextUtils.equals(ResourceUtil.getString(R.string.msg_account_not_exist), msg)) {
			msg = ResourceUtil.getString(R.string.msg_phone_not_bind);
		}
		ToastUtil.showToastMessage(msg);
	}

	public void startCountdown() {
		// Page index 0 is passed to the runnable base class. CountdownTask reaches this fragment
		// only through getTarget.
		AppContext.getInstance().runOnMainThread(new CountdownTask(0, this));
	}

	protected Boolean isInputValid() {
		if (accountType == PHONE_TYPE) {
			// A phone account is valid at exactly 11 trimmed characters; an email account must
			// match emailPattern completely.
			return (accountEdit.getText().toString().trim().length() == 11);
		} else {
			String email = accountEdit.getText().toString().trim();
			return emailPattern.matcher(email).matches();
		}

	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MSG_TICK || msg.what == 0) {
			updateCountdown();
		}
	}
	/**
	 * Loops over the target fragment's countdown field and sends tick messages to its handler
	 * instead of changing the views itself.
	 */
	private static class CountdownTask extends BaseActivity.GetDataRunnable {

		@Override
		protected Object loadData() {
			return runCountdown();
		}

		CountdownTask(int pageIndex, ForgetPasswordFragment target) {
			super(pageIndex, target);
		}

		// posts one tick per second while the countdown is running and the page is alive
		protected Void runCountdown() {
			// The loop stops once countdown reaches 0 through the handler ticks, or when the
			// fragment has no activity or its activity is finishing.
			while (((ForgetPasswordFragment) getTarget()).countdown > 0 && isActive()) {
				SystemClock.sleep(1000);


				Message msg = Message.obtain();
				msg.what = MSG_TICK;
				((ForgetPasswordFragment) getTarget()).getHandler().sendMessage(msg);
			}
			return null;
		}

		/**
		 * Returns false when the target is gone, when it has no activity, or when its activity is
		 * finishing.
		 */
		private boolean isActive() {
			return getTarget() != null && ((ForgetPasswordFragment) getTarget()).getActivity() != null
					&& !((ForgetPasswordFragment) getTarget()).getActivity().isFinishing();
		}
	}
}
