/*
 * Lets the user bind a phone number to the account, or replace a bound one, with a server
 * verification code. The page opens on the bound number or on the bind form, depending on whether
 * the account has a phone. Replacing requires the current password when the account has one: a
 * dialog checks it, responses count only within 10 seconds, and three wrong entries within 600
 * seconds offer password recovery. Sending a code starts a background countdown that updates the
 * button once per second on the UI thread. The send time and phone are stored in AppSettings so a
 * later password check can resume the countdown.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import api.endpoints.HttpRequestUtils;

import app2.AppContext;

import com.zallarix.ccplayer.base.BaseTitleBarActivity;
import com.zallarix.ccplayer.servicemodules.config.ConfigManager;
import com.zallarix.ccplayer.servicemodules.login.activities.LoginForgotActivity;
import com.zallarix.ccplayer.servicemodules.login.eventbuses.ProfileUpdateEB;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.login.models.BindCodeModel;
import com.zallarix.util.ScreenUtil;
import com.zallarix.util.InputMethodUtils;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.TimeUtil;
import com.zallarix.util.ViewTintStyles;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.dialog.EditTextDialog;
import com.zallarix.widget.util.ToastUtil;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.SimpleResponse;
import com.jallenia.douqu.R;

import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import app.config.AppSettings;

import tinker.app.AppConfig;

/**
 * The account snapshot taken at construction drives the branches: getHaspass() of 1 hides the
 * password-setting fields and sends replacement through password verification, while a non-empty
 * phone starts the page on the already-bound view.
 */
public class SettingBindAcctActivity extends BaseTitleBarActivity {

    /**
     * 验证原密码请求发出的时间（秒），请求返回或超时后置为0
     */
    public static int lastBindTime = 0;
    /**
     * 未绑定之前的二级绑定手机视图
     */
    private View normalBindLayout;
    /**
     * 已经绑定后的已绑定视图
     */
    private View alreadyBindLayout;
    /**
     * 已绑手机号
     */
    private TextView acctNumText;
    /**
     * 更换绑定账号
     */
    private Button changeAcctButton;
    /**
     * 设置密码输入区域
     **/
    private View inputPasswordLayout;

    /**
     * 启动时传入的activityId，默认为0；大于0或为-1时绑定成功后关闭页面
     */
    private int activityId;
    /**
     * Label above the phone input, set to the phone-number string in bindData.
     */
    private TextView bindTypeText;
    /**
     * Hidden when the account already has a password or a bound phone.
     */
    private TextView lastLineText;
    private EditText phoneEdit;
    private EditText authCodeEdit;
    private EditText passwordEdit;
    private EditText passwordAgainEdit;
    private Button bindButton;
    /**
     * One watcher instance is attached to all four input fields, so any edit re-evaluates both
     * buttons from the current contents of every field.
     */
    TextWatcher phoneTextWatcher;
    private Button getAuthCodeButton;

    /**
     * Kept so the confirm handler can read the typed password and onDestroy can dismiss the dialog
     * if it is still showing.
     */
    private EditTextDialog passwordDialog;
    private static final int REQUEST_VERIFY = 1;

    /**
     * Sent to the server as bindMode + 1: 1 for a first-level binding, 2 after switchToBindView
     * switches to second-level mode.
     */
    private int bindMode = 0;// 0一级绑定1二级绑定

    /**
     * Read once at construction; onBindSuccess updates this same object, so the page and
     * ProfileUpdateEB subscribers see the new phone.
     */
    private Account account = AppContext.getInstance().getAccount();

    /**
     * Phone captured when a code is requested or a bind is submitted; onBindSuccess stores this
     * value, not the current field text.
     */
    private String pendingPhone;
    /**
     * 获取验证码的剩余倒计时秒数
     */
    private volatile long countdownSeconds;

    /**
     * 从第一次输错密码算起(600秒)最多可以输入原密码错误3次,如果第3次输入还是错误则弹出找回密码
     */
    private int firstErrorTime = 0, errorCount = 0;

    /**
     * The watcher is built before findViews runs. It only touches views from onTextChanged, and it
     * is attached to the fields only in setListeners.
     */
    public SettingBindAcctActivity() {
        phoneTextWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Here a phone is accepted silently once it is non-empty and at least 11
                // characters. The input filter caps it at 11, so in practice it must be exactly 11
                // digits.
                if (isPhoneValid(phoneEdit.getText().toString().trim(), false)) {
                    // While a countdown is running the send button stays disabled; tickCountdown
                    // re-enables it when the count reaches zero.
                    if (countdownSeconds <= 0) {
                        getAuthCodeButton.setEnabled(true);
                    }
                    // Binding needs exactly 6 code characters; any other length disables the bind
                    // button.
                    if (authCodeEdit.getText().toString().length() == 6) {
                        // Only non-emptiness of both password fields is required here; length and
                        // equality are checked on click by isPasswordValid.
                        if (account.getHaspass() == 0) {// 账号还没有密码时需要同时设置密码
                            if (passwordEdit.getText().toString().length() == 0
                                    || passwordAgainEdit.getText().toString()
                                    .length() == 0) {
                                bindButton.setEnabled(false);
                            } else {
                                bindButton.setEnabled(true);
                            }
                        } else {
                            bindButton.setEnabled(true);
                        }
                    } else {
                        bindButton.setEnabled(false);
                    }
                } else {
                    getAuthCodeButton.setEnabled(false);
                    bindButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    /**
     * A successful bind closes the page for any positive activity id; with the default 0 the page
     * stays open on the bound view.
     */
    public static void startForActivity(Context context, int aid) {
        final Intent starter = new Intent(context, SettingBindAcctActivity.class);
        starter.putExtra("activityId", aid);
        context.startActivity(starter);
    }
    /**
     * Starts the page without an activityId extra, so loadParams falls back to 0 and the page
     * stays open after binding.
     */
    public static void startForType(Context context, int type) {
        final Intent starter = new Intent(context, SettingBindAcctActivity.class);
        starter.putExtra("type", type);
        context.startActivity(starter);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_acct);
    }

    @Override
    protected void loadParams(Intent intent) {
        super.loadParams(intent);
        // A missing extra yields 0, the value that keeps the page open after a successful bind.
        activityId = intent.getIntExtra("activityId", 0);
    }

    @Override
    protected void findViews() {
        super.findViews();
        titleBar.setViewType(TitleBar.TitleBarViewType.RIGHT_EMPTY);
        getAuthCodeButton = (Button) findViewById(R.id.btn_get_authcode);
        bindButton = (Button) findViewById(R.id.btn_bind);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        authCodeEdit = (EditText) findViewById(R.id.et_authcode);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        passwordAgainEdit = (EditText) findViewById(R.id.et_password_again);

        bindTypeText = (TextView) findViewById(R.id.bind_type_tv);
        lastLineText = (TextView) findViewById(R.id.last_line_tv);
        normalBindLayout = findViewById(R.id.normal_bind_ly);
        alreadyBindLayout = findViewById(R.id.already_ly);
        acctNumText = (TextView) findViewById(R.id.acct_num_tv);
        changeAcctButton = (Button) findViewById(R.id.change_acct_btn);
        inputPasswordLayout = findViewById(R.id.input_password_ly);
        // Both action buttons get the rounded theme style, so their gray disabled state shows when
        // the watcher or the countdown blocks them.
        applyButtonStyle(getAuthCodeButton);
        applyButtonStyle(bindButton);

    }

    /**
     * Builds a 4dp rounded background from the current theme color, its light variant, and gray
     * for the disabled state. ConfigManager is read on each call.
     */
    private void applyButtonStyle(Button button) {
        int radius = ScreenUtil.dpToPx(4.0F);
        int activeColor = ConfigManager.getInstance().getThemeColor();
        int softActiveColor = ConfigManager.getInstance().getThemeLightColor();
        int disabledColor = ContextCompat.getColor(this, R.color.gray);
        ViewTintStyles.setRoundedBackground(button, radius, activeColor, softActiveColor, disabledColor);
    }

    @Override
    protected void bindData() {
        // Focus and the keyboard go to the phone field first, so a first-time binder can type at
        // once.
        InputMethodUtils.focusAndShow(phoneEdit);
        // An account that already has a password skips the password fields; isPasswordValid also
        // always passes for it.
        if (account.getHaspass() == 1) {
            inputPasswordLayout.setVisibility(View.GONE);
            lastLineText.setVisibility(View.GONE);
        }

        this.setTitleText(ResourceUtil.getString(R.string.phone_binding));

        // This runs after the password check, so a bound phone hides the last-line text whatever
        // the password state is.
        if (!TextUtils.isEmpty(account.getPhone())) {
            // 原来号码显示
            normalBindLayout.setVisibility(View.GONE);
            alreadyBindLayout.setVisibility(View.VISIBLE);
            acctNumText.setText(account.getPhone());
            lastLineText.setVisibility(View.GONE);
        }

        bindTypeText.setText(R.string.phone_number);

        // A numeric keyboard plus an 11-character cap, together with isPhoneValid's minimum of 11,
        // limit submitted numbers to exactly 11 characters.
        phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // All three buttons share one listener that dispatches on the view id in onButtonClick.
        View.OnClickListener onClickListener = v -> onButtonClick(v);
        bindButton.setOnClickListener(onClickListener);
        getAuthCodeButton.setOnClickListener(onClickListener);
        changeAcctButton.setOnClickListener(onClickListener);

        phoneEdit.addTextChangedListener(phoneTextWatcher);
        authCodeEdit.addTextChangedListener(phoneTextWatcher);
        passwordEdit.addTextChangedListener(phoneTextWatcher);
        passwordAgainEdit.addTextChangedListener(phoneTextWatcher);
    }

    /**
     * The bind button validates the password, then the phone, before submitting. The get-code
     * button validates the phone, hides the keyboard and requests a code. The change-account
     * button asks for the current password, or switches straight to the bind form for accounts
     * without one.
     */
    private void onButtonClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_bind) {
            // Checked first. For accounts with a password it always passes; otherwise a short or
            // mismatched password shows a toast and stops the submit.
            if (!isPasswordValid(passwordEdit.getText().toString().trim(),
                    passwordAgainEdit.getText().toString().trim(), true)) {
                return;
            }

            // For accounts that already have a password both values stay null, so the request
            // carries no new password.
            String pass = null;
            String passAgain;

            if (this.account.getHaspass() == 0) { // 第一次绑定的用户
                pass = passwordEdit.getText().toString().trim();
                passAgain = passwordAgainEdit.getText().toString().trim();
            } else {
                passAgain = pass;
            }
            // Captured before phone validation so onBindSuccess later records the number that was
            // actually submitted.
            pendingPhone = this.phoneEdit.getText().toString().trim();

            if (!this.isPhoneValid(pendingPhone, true)) {
                return;
            }

            // Clears any toast left from validation before the waiting hint is shown.
            ToastUtil.cancel();
            setHintEnabled(ResourceUtil.getString(R.string.please_wait), true);
            // onError passes the possibly null response body to onBindFailed; onSuccess calls
            // onBindSuccess.
            HttpRequestUtils.bindAccount(this, 1, this.authCodeEdit.getText().toString(), pass, passAgain,
                    this.pendingPhone, bindMode == 0 ? 1 : 2, new com.lzy.okcallback.JsonCallback<SimpleResponse>() {
                        @Override
                        public void onError(SimpleResponse simpleResponse, Call call, Response response, Exception
                                e) {
                            onBindFailed(simpleResponse);
                        }

                        @Override
                        public void onSuccess(SimpleResponse simpleResponse, Call call, Response response) {
                            onBindSuccess();
                        }
                    });

        } else if (id == R.id.btn_get_authcode) {
            if (!this.isPhoneValid(this.phoneEdit.getText().toString().trim(), true)) {
                return;
            }

            pendingPhone = this.phoneEdit.getText().toString().trim();
            // getSystemService can return null, so the keyboard is hidden only when the manager is
            // available.
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
            }
            ToastUtil.cancel();
            setHintEnabled(ResourceUtil.getString(R.string.please_wait), true);
            // Code type 1 with the same 1-or-2 mode as binding. Success starts the countdown in
            // onAuthCodeSent; failure shows the server description or a fallback.
            HttpRequestUtils.getBindCode(this, this.pendingPhone, 1, bindMode == 0 ? 1 : 2,
                    new com.lzy.okcallback.JsonCallback<LzyResponse<BindCodeModel>>() {
                        @Override
                        public void onError(LzyResponse<BindCodeModel> bindCodeModelLzyResponse, Call call, Response
                                response, Exception e) {
                            onAuthCodeFailed(bindCodeModelLzyResponse);
                        }

                        @Override
                        public void onSuccess(LzyResponse<BindCodeModel> bindCodeModelLzyResponse, Call call, Response
                                response) {
                            onAuthCodeSent();
                        }
                    });
        } else if (id == R.id.change_acct_btn) {
            // Accounts with a password must verify it first; others go straight to the bind form.
            if (account.getHaspass() == 1) {
                // Resets an expired window: more than 600 seconds after the first wrong entry,
                // counting restarts. For example, a first error at 1000 and a click at 1601 clear
                // both counters.
                if (TimeUtil.getServerTimeSeconds() - firstErrorTime > 600) {
                    firstErrorTime = 0;
                    errorCount = 0;
                }

                showPasswordVerifyDialog(this);
            } else {
                switchToBindView();
            }
        }
    }

    /**
     * An empty entry only shows a toast. Otherwise it records the request time in lastBindTime,
     * schedules a 10-second check that reports a network error if no timely response has cleared
     * it, and sends the password for verification.
     */
    private void onPasswordDialogConfirm(Context context, DialogInterface dialog, int which) {
        //验证原密码
        if (TextUtils.isEmpty(passwordDialog.getEditText().getText().toString())) {
            ToastUtil.show(ResourceUtil.getString(R.string.password_is_empty));
            return;
        }

        ToastUtil.cancel();
        // A non-zero value marks a verification as pending; responses that arrive in time and
        // showNetErrorIfPending reset it to 0.
        lastBindTime = TimeUtil.getServerTimeSeconds();
        // new Handler() binds to the looper of the calling thread, the UI thread handling the
        // dialog click, so the delayed check runs there too.
        new Handler().postDelayed(() -> {
            // 验证网络连接状况
            showNetErrorIfPending(context);
        }, 10000);
        confirm();
        // 验证密码
        HttpRequestUtils.verifyPassword(this,
                passwordDialog.getEditText().getText().toString().trim(), new com.lzy.okcallback.JsonCallback<SimpleResponse>() {

            @Override
            public void onError(SimpleResponse simpleResponse, Call call, Response response, Exception e) {
                onPasswordFailed(simpleResponse);
            }

            @Override
            public void onSuccess(SimpleResponse simpleResponse, Call call, Response response) {
                onPasswordCorrect();
            }

        });
    }

    /**
     * Creates a new verification dialog on each call and keeps it in passwordDialog, which
     * onPasswordDialogConfirm reads for the typed text.
     */
    public void showPasswordVerifyDialog(Context context) {
        // 弹出输密码框对话框
        DialogInterface.OnClickListener onDialogBtnClickListener =
                (dialog, which) -> onPasswordDialogConfirm(context, dialog, which);
        String hint = null;
        String title = "验证密码";
        // Debug builds prefill the hint and extend the title with the internal test password.
        if (AppConfig.DEBUG) {
            hint = "123456";
            title = "验证密码(内网默认密码123456)";
        }
        passwordDialog = EditTextDialog.create(context, title, "为保障你的帐号安全，换绑手机前请先验证密码。",
                "原密码", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, hint,
                onDialogBtnClickListener);
        attachDialog(passwordDialog);
        InputMethodUtils.showKeyboardDelayed(passwordDialog.getEditText());
    }

    /**
     * 验证网络连接状况，当dialog 显示的时候没有断网，但是突然断网或者网络连接缓慢，所以需要进行检测
     */
    private static void showNetErrorIfPending(Context context) {
        // Reports an error only if no response reset lastBindTime within the 10 seconds. It then
        // sets it to 0, so a later response fails the timeout check and is dropped.
        if (lastBindTime > 0) {
            lastBindTime = 0;
            ToastUtil.showToast(context, ResourceUtil.getString(R.string.net_error_tips));
        }
    }

    /**
     * 切换到绑定页面
     */
    private void switchToBindView() {
        // Used by both the password-less path and onPasswordCorrect. It shows the bind form,
        // switches to second-level mode and clears the phone and code fields.
        InputMethodUtils.focusAndShow(phoneEdit);
        // Slide animations are attached only when the account has no password; otherwise the views
        // swap without animation.
        if (account.getHaspass() == 0) {
            Animation acctLayoutOutAnimation = AnimationUtils.loadAnimation(
                    SettingBindAcctActivity.this, R.anim.slide_left_out);
            alreadyBindLayout.setAnimation(acctLayoutOutAnimation);
            Animation normalBindIn = AnimationUtils.loadAnimation(
                    SettingBindAcctActivity.this, R.anim.slide_right_in);
            normalBindLayout.setAnimation(normalBindIn);
        }
        normalBindLayout.setVisibility(View.VISIBLE);
        alreadyBindLayout.setVisibility(View.GONE);
        // From here on, requests send mode 2.
        bindMode = 1;
        // setText triggers the shared watcher, so clearing both fields leaves both buttons
        // disabled until a valid phone is entered.
        authCodeEdit.setText("");
        phoneEdit.setText("");

        // 已有密码时不需要再设置密码
        if (account.getHaspass() == 1) {
            inputPasswordLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the UI thread once per second from countdownTask. It decrements first, so a start
     * value of 61 shows 60 on the first tick. At 0 the button shows the retry text and is
     * re-enabled only if the current phone is valid.
     */
    private void tickCountdown() {
        countdownSeconds--;
        if (countdownSeconds > 0) {
            getAuthCodeButton.setEnabled(false);
            getAuthCodeButton
                    .setText(String
                            .format(Locale.getDefault(),
                                    ResourceUtil.getString(R.string.msg_after_second_get),
                                    String.valueOf(countdownSeconds)));
        } else {
            getAuthCodeButton
                    .setText(ResourceUtil.getString(R.string.retrieve_auth_code));
            if(isPhoneValid(phoneEdit.getText().toString().trim(), false)) {
                getAuthCodeButton.setEnabled(true);
            }
        }
    }
    /**
     * 检查输入的手机号码格式
     *
     * @param phone
     * @param showToast
     * @return false 输入格式错误
     * @return true 输入正确
     */
    private boolean isPhoneValid(String phone, Boolean showToast) {
        if (TextUtils.isEmpty(phone)) {
            if (showToast) {
                ToastUtil.show(getApplicationContext(), "请输入手机号");
            }
            return false;
        } else if (phone.length() < 11) {
            if (showToast) {
                ToastUtil.show(getApplicationContext(), "手机号不合法");
            }
            return false;
        }
        return true;
    }

    /**
     * 检查输入的密码合法性（长度不少于8位且两次输入一致）
     *
     * @param pass
     * @param passAgain
     * @param showToast
     * @return false 输入格式错误
     * @return true 输入正确
     */
    private boolean isPasswordValid(String pass, String passAgain,
                                    Boolean showToast) {
        // Accounts that already have a password never set a new one, so validation is skipped.
        if (this.account.getHaspass() == 1) {
            return true;
        }
        // A 7-character password fails here, before the comparison, so the mismatch toast never
        // shows for it.
        if (pass.length() < 8) {
            if (showToast) {
                ToastUtil.show(getApplicationContext(), "长度为8~16位字符");
            }
            return false;
        }

        if (!pass.equals(passAgain)) {
            if (showToast) {
                ToastUtil.show(getApplicationContext(), "两次密码不一致，请重新输入");
            }
            return false;
        }
        return true;
    }

    /**
     * Starts a 60-second countdown, set to 61 because the first tick decrements at once. The send
     * time and entered phone are stored under key 1 in AppSettings so onPasswordCorrect can resume
     * them. countdownTask then runs on the app executor.
     */
    public void onAuthCodeSent() {
        dismiss();
        countdownSeconds = 60 + 1;
        AppSettings.setBindTime(1, (long) TimeUtil.getServerTimeSeconds());
        if (phoneEdit != null) {
            AppSettings.setAccountBindValue(1, phoneEdit.getText().toString());
        }
        AppContext.getInstance().execute(countdownTask);
    }

    /**
     * While the count is positive it posts a tick to the UI thread and sleeps one second.
     * countdownSeconds is volatile because the UI thread decrements it while this thread reads it.
     */
    Runnable countdownTask = new Runnable() {

        @Override
        public void run() {
            while (countdownSeconds > 0) {
                runOnUiThread(() -> tickCountdown());
                SystemClock.sleep(1000);
            }
        }
    };

    /**
     * A null body means no usable server reply and shows the network error text; an empty server
     * description falls back to a generic failure message.
     */
    public void onAuthCodeFailed(LzyResponse<BindCodeModel> bindCodeModelLzyResponse) {
        dismiss();
        String errorText = bindCodeModelLzyResponse == null ?
                netErrorTips : bindCodeModelLzyResponse.getDesc();
        if (TextUtils.isEmpty(errorText)) {
            errorText = "获取验证码失败";
        }
        ToastUtil.show(getApplicationContext(), errorText);
    }

    /**
     * Updates the shared account's password flag and phone, persists the phone, and posts
     * ProfileUpdateEB so subscribers refresh. It then clears the stored countdown data and shows
     * the bound view.
     */
    public void onBindSuccess() {
        dismiss();
        // A running countdown is set to 1 so the next tick reaches 0 and restores the button; if
        // none is running it stays 0.
        countdownSeconds = countdownSeconds > 0 ? 0 + 1 : 0;
        // After binding, the account counts as having a password, so a later replacement requires
        // verification.
        account.setHaspass(1);
        ToastUtil.show(getApplicationContext(), "绑定成功");
        account.setPhone(pendingPhone);
        AppSettings.setString("phone", account.getPhone());
        EventBus.getDefault().post(ProfileUpdateEB.create("phone", account));
        // Clearing the stored send time makes a later onPasswordCorrect compute a negative
        // remaining time and skip resuming the countdown.
        AppSettings.setBindTime(1, 0L);
        AppSettings.setAccountBindValue(1, "");
        normalBindLayout.setVisibility(View.GONE);
        alreadyBindLayout.setVisibility(View.VISIBLE);
        acctNumText.setText(account.getPhone());// 回显手机号
        lastLineText.setVisibility(View.GONE);

        // Positive activity ids and -1 close the page; 0 leaves it open on the bound view.
        if (activityId > 0) {
            finish();
        } else if (activityId == -1) {
            finish();
        }
    }

    public void onBindFailed(SimpleResponse simpleResponse) {
        dismiss();
        // A null body shows the network error text; otherwise the server description is shown as
        // it is, even if empty.
        String errorText = simpleResponse != null ? simpleResponse.getDesc() : netErrorTips;
        ToastUtil.show(getApplicationContext(), errorText);
    }

    /**
     * Acts only if the response arrives within 10 seconds of the request. It resets the error
     * counters and switches to the bind form. If a code was sent less than 60 seconds ago, it also
     * restores that phone and resumes the countdown.
     */
    public void onPasswordCorrect() {
        // If showNetErrorIfPending already reset lastBindTime to 0, the difference is the whole
        // server time, so this late response is dropped.
        if (TimeUtil.getServerTimeSeconds() - lastBindTime > 10) {// 超时
            return;
        }

        lastBindTime = 0;
        dismiss();
        firstErrorTime = 0;
        errorCount = 0;
        ToastUtil.show(ResourceUtil.getString(R.string.msg_password_correct));
        switchToBindView();
        // The local variable shadows the field. Remaining = 60 - (now - stored send time): a code
        // sent at 1000 and checked at 1025 gives 35, stored as 36 for the immediate first tick.
        long countdownSeconds = 60 - (TimeUtil.getServerTimeSeconds() - AppSettings.getBindTime(1));
        if (countdownSeconds > 0) {
            String phone = AppSettings.getAccountBindValue(1);
            phoneEdit.setText(phone);
            phoneEdit.setSelection(phone.length());
            this.countdownSeconds = countdownSeconds + 1;
            AppContext.getInstance().execute(countdownTask);
        }
    }

    /**
     * Applies the same 10-second rule. A null body shows the network error, code 1103 counts
     * toward the wrong-password limit, and any other code shows the server description.
     */
    public void onPasswordFailed(final SimpleResponse simpleResponse) {
        if (TimeUtil.getServerTimeSeconds() - lastBindTime > 10) {// 超时
            return;
        }

        lastBindTime = 0;
        dismiss();
        if (simpleResponse == null) {
            ToastUtil.show(getApplicationContext(), ResourceUtil.getString(R.string.net_error_tips));
            return;
        }
        // Counting applies only within 600 seconds of the first error. Once that window has passed
        // without a reset, this entry shows the retry hint without being counted.
        if (simpleResponse.getCode() == 1103) {// 原密码错误
            // 如果用户在600秒内连续三次输入错误则弹出找回密码
            if (firstErrorTime == 0
                    || (TimeUtil.getServerTimeSeconds() - firstErrorTime) <= 600) {
                if (firstErrorTime == 0) {
                    firstErrorTime = TimeUtil.getServerTimeSeconds();
                }
                errorCount++;

                // The third counted error in the window offers the find-back action instead of the
                // hint and resets both counters. For example, errors at 1000, 1100 and 1200
                // trigger it.
                if (errorCount == 3) {
                    setTitledButton(ResourceUtil.getString(R.string.hint_input_pass_error),
                            ResourceUtil.getString(R.string.find_back), this::openForgotPassword);
                    firstErrorTime = 0;
                    errorCount = 0;
                    return;
                }
            }
            setHint(ResourceUtil.getString(R.string.hint_input_pass_error2));
        } else {
            ToastUtil.show(getApplicationContext(), simpleResponse.getDesc());
        }
    }

    /**
     * Opens the forgot-password flow from the hint's find-back button.
     */
    private void openForgotPassword(View v) {
        LoginForgotActivity.start((Context) this);
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when its activity is destroyed would leak its window, so it is
        // dismissed first.
        if (passwordDialog != null && passwordDialog.isShowing()) {
            passwordDialog.dismiss();
        }

        super.onDestroy();
    }
}
