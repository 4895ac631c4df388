/*
 * Guards password changes behind a check of the current password. A click opens
 * SetPasswordActivity directly when the account has no password; otherwise it shows a password
 * dialog and sends the input to the server. A reply counts only within a short window after
 * sending, and a correct password leads to SetPasswordActivity or SettingBindAcctActivity
 * depending on verifyMode. Wrong passwords are counted in one of two counter pairs, and the third
 * counted failure offers a way to LoginForgotActivity. The counters are instance fields, so they
 * last only as long as this handler.
 */
package app.settings.handler;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import app2.AppContext;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.servicemodules.login.activities.LoginForgotActivity;
import com.zallarix.ccplayer.servicemodules.me.activities.CommonSettingAdapter.CommonSettingItem;
import com.zallarix.ccplayer.servicemodules.setting.activities.SetPasswordActivity;
import com.zallarix.ccplayer.servicemodules.setting.activities.SettingBindAcctActivity;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ISettingClickHandler;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ISettingView;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.TimeUtil;
import com.zallarix.widget.dialog.EditTextDialog;
import com.zallarix.widget.util.ToastUtil;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.SimpleResponse;
import com.jallenia.douqu.R;

import api.endpoints.HttpRequestUtils;
import okhttp3.Call;
import okhttp3.Response;
import tinker.app.AppConfig;

/**
 * <h2>密码输入框处理器</h2>
 * <p/>
 * <ul>
 * <li>用于处理所有需要二次密码验证的地方</li>
 * </ul>
 */
public class PasswordVerifyHandler implements ISettingClickHandler {
    /**
     * Set by showPasswordDialog and read by onDialogConfirm to get the entered text.
     */
    private EditTextDialog passwordDialog;

    /**
     * Chooses what follows a correct password: 3 opens SetPasswordActivity, while 1 or 2 is passed
     * to SettingBindAcctActivity.startForType. Only 3 is assigned in this class.
     */
    private int verifyMode = 0;
    /**
     * Seconds after sending during which a server reply is still handled; later replies are
     * dropped.
     */
    final private static int VERIFY_WINDOW_SECONDS = 10;
    /**
     * Server time in seconds of the last counted failure for modes 1 and 2, paired with failCount;
     * 0 means no streak is open.
     */
    private int lastFailTime = 0;
    private int failCount = 0;
    /**
     * The same pair of values, kept for mode 3.
     */
    private int setPassLastFailTime = 0;
    private int setPassFailCount = 0;
    final private static int MAX_ATTEMPTS_SET_PASSWORD = 3;
    final private static int MAX_ATTEMPTS_LOGIN = 3;


    @Override
    public void handleClick(Context context, ISettingView view, CommonSettingItem selectedItem) {
        verifyPassword(context);
    }

    /**
     * Adopts an outside failure record only when its time is more than 600 seconds before the
     * current server time; otherwise the current counters stay.
     */
    public void recordAttempt(int time, int attemptCount) {
        if (TimeUtil.getServerTimeSeconds() - time > 600) {
            lastFailTime = time;
            failCount = attemptCount;
        }
    }

    private void verifyPassword(Context context) {
        // A set-password failure older than 600 seconds no longer counts, so the streak starts
        // over.
        if (TimeUtil.getServerTimeSeconds() - setPassLastFailTime > 600) {
            setPassLastFailTime = 0;
            setPassFailCount = 0;
        }
        // An account whose haspass is anything other than 1 skips the check and goes straight to
        // setting a password.
        if (AppContext.getInstance().getAccount().getHaspass() == 1) {
            verifyMode = 3;
            showPasswordDialog(context);
        } else {
            SetPasswordActivity.start(context);
        }
    }

    private void showPasswordDialog(Context ctx) {
        final BaseActivity self = (BaseActivity) ctx;

        DialogInterface.OnClickListener onConfirmClicked = (dialog, which) -> onDialogConfirm(self, dialog, which);
        // When AppConfig.isIntranet is set, the title and the prefilled text differ; otherwise
        // null is passed as the prefill.
        passwordDialog = EditTextDialog.create(ctx,
                AppConfig.isIntranet ? "验证密码(内网默认密码123456)" : "验证密码",
                "为保障你的帐号安全，修改密码前请填写原密码。",
                "原密码",
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                AppConfig.isIntranet ? "123456" : null,
                onConfirmClicked);
        // The dialog is attached to the activity before showCurrentDialog displays it.
        self.attachDialog(passwordDialog);
        self.showCurrentDialog();
    }


    private void onDialogConfirm(final BaseActivity self, DialogInterface dialog, int which) {
        // Empty input stops the request from being sent and shows a toast.
        if (TextUtils.isEmpty(passwordDialog.getEditText().getText().toString())) {
            ToastUtil.show(ResourceUtil.getString(R.string.password_is_empty));
            return;
        }
        ToastUtil.cancel();

        // The send time is stored in the shared static lastBindTime, and both callbacks measure
        // their delay from it.
        SettingBindAcctActivity.lastBindTime = TimeUtil.getServerTimeSeconds();
        self.confirm();
        // The password is trimmed before sending, while the emptiness check above uses the
        // untrimmed text.
        HttpRequestUtils.verifyPassword(self,
                passwordDialog.getEditText().getText().toString().trim(),
                new JsonCallback<SimpleResponse>() {
                    @Override
                    public void onSuccess(SimpleResponse rsp, Call call, Response response) {
                        onPasswordVerified(self);
                    }

                    @Override
                    public void onError(SimpleResponse rsp, Call call, Response response, Exception e) {
                        onVerifyResponse(self, rsp);
                    }
                });
    }

    private void onPasswordVerified(BaseActivity self) {
        // For example, a request sent at 1000 and answered at 1012 gives 12 > 10, so the reply is
        // dropped. Resetting lastBindTime to 0 below also puts any later callback for the same
        // send outside the window.
        if (TimeUtil.getServerTimeSeconds() - SettingBindAcctActivity.lastBindTime > VERIFY_WINDOW_SECONDS) {
            return;
        }

        SettingBindAcctActivity.lastBindTime = 0;
        self.dismiss();

        // A correct password clears the failure counters of the mode in use.
        if (verifyMode == 3) {
            setPassLastFailTime = 0;
            setPassFailCount = 0;
            ToastUtil.show(ResourceUtil.getString(R.string.msg_password_correct));
            SetPasswordActivity.start((Context) self);
        } else if (verifyMode == 1 || verifyMode == 2) {
            lastFailTime = 0;
            failCount = 0;
            ToastUtil.show(ResourceUtil.getString(R.string.msg_password_correct));
            SettingBindAcctActivity.startForType(self, verifyMode);
        }
    }

    private void onVerifyResponse(BaseActivity self, SimpleResponse rsp) {
        if (TimeUtil.getServerTimeSeconds() - SettingBindAcctActivity.lastBindTime > VERIFY_WINDOW_SECONDS) {
            return;
        }

        SettingBindAcctActivity.lastBindTime = 0;
        self.dismiss();

        // A null response is treated as a network error and is not counted as a failure.
        if (rsp == null) {
            ToastUtil.show(ResourceUtil.getString(R.string.net_error_tips));
            return;
        }

        switch (rsp.getCode()) {
            // 1103 is the code counted as a wrong password; any other code shows the server's
            // description.
            case 1103:
                if (verifyMode == 3) {
                    // A failure is counted when no streak is open or the last one is at most 600
                    // seconds old; a streak older than that only shows the hint, without counting.
                    if (setPassLastFailTime == 0 || TimeUtil.getServerTimeSeconds() - setPassLastFailTime <= 600) {
                        handleSetPassFailure(self);
                        return;
                    }
                } else {
                    if (lastFailTime == 0 || TimeUtil.getServerTimeSeconds() - lastFailTime <= 600) {
                        handleVerifyFailure(self);
                        return;
                    }
                }
                self.setHint(ResourceUtil.getString(R.string.hint_input_pass_error2));
                break;
            default:
                ToastUtil.show(rsp.getDesc());
                break;
        }
    }

    private void handleSetPassFailure(BaseActivity self) {
        setPassLastFailTime = TimeUtil.getServerTimeSeconds();

        setPassFailCount++;
        // Example: failures one and two only set the hint; the third shows the find-back prompt
        // and resets both values, so the next wrong password starts again at one.
        if (setPassFailCount == MAX_ATTEMPTS_SET_PASSWORD) {
            self.setTitledButton(ResourceUtil.getString(R.string.hint_input_pass_error),
                    ResourceUtil.getString(R.string.find_back),
                    view -> onSetPassForgot(self, view));
            setPassLastFailTime = 0;
            setPassFailCount = 0;
            return;
        }
        self.setHint(ResourceUtil.getString(R.string.hint_input_pass_error2));
    }

    /**
     * Follows the same rule as handleSetPassFailure, using the counters for modes 1 and 2 and
     * MAX_ATTEMPTS_LOGIN.
     */
    private void handleVerifyFailure(BaseActivity self) {
        lastFailTime = TimeUtil.getServerTimeSeconds();

        failCount++;
        if (failCount == MAX_ATTEMPTS_LOGIN) {
            self.setTitledButton(ResourceUtil.getString(R.string.hint_input_pass_error),
                    ResourceUtil.getString(R.string.find_back),
                    view -> onVerifyForgot(self, view));
            lastFailTime = 0;
            failCount = 0;
            return;
        }

        self.setHint(ResourceUtil.getString(R.string.hint_input_pass_error2));
    }

    private static void onSetPassForgot(final BaseActivity self, View view) {
        LoginForgotActivity.start((Context) self);
    }

    private static void onVerifyForgot(final BaseActivity self, View view) {
        LoginForgotActivity.start((Context) self);
    }


}
