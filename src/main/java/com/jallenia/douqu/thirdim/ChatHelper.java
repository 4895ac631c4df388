/*
 * Runs the app's instant-messaging session from start-up to logout. `init` sets up offline-push
 * display, the foreground tracker, notification clearing, SDK logging and the TLS helpers.
 * `loginWithPassword` signs in through TLS, stores the identifier and signature in
 * `AccountManager`, then calls `loginIm`, which builds the IM user config and logs in through
 * `ImLoginHelper`. `LoginCallback` turns the result into the `loggedIn` flag and vendor push
 * registration, or into error toasts and alerts, and then calls the caller's own callback. The
 * static `logout` clears the flag and the stored account whether the IM logout succeeds or fails,
 * then restarts at the splash screen.
 */
package com.jallenia.douqu.thirdim;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.servicemodules.login.eventbuses.EBLogout;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.me.activities.AlertActivity;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ResourceUtil;
import com.zallarix.widget.util.ToastUtil;
import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushNotification;
import com.tencent.imsdk.TIMOfflinePushSettings;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.tencent.imsdk.ext.message.TIMUserConfigMsgExt;
import com.tencent.qalsdk.sdk.MsfSdkUtils;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.event.RefreshEvent;
import com.jallenia.douqu.R;
import com.jallenia.douqu.SplashActivity;
import com.jallenia.douqu.thirdim.models.AccountManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import app2.AppContext;
import imsdk.ImLoginHelper;
import imsdk.ImSdkInitializer;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

import tencent.tls.platform.TLSAccountHelper;
import tencent.tls.platform.TLSErrInfo;
import tencent.tls.platform.TLSLoginHelper;
import tencent.tls.platform.TLSPwdLoginListener;
import tencent.tls.platform.TLSUserInfo;

public class ChatHelper {
    /**
     * Lazily created on the first `getInstance` call and then shared by every caller, including
     * the static logout path.
     */
    private static ChatHelper instance;
    private static final String TAG = "ChatHelper";
    /**
     * Copied from `LoginHelper` in `initLoginHelper`, so every method that reads it depends on
     * `init` having run first.
     */
    private TLSLoginHelper loginHelper;
    private TLSAccountHelper accountHelper;
    /**
     * Set true only in `LoginCallback.onSuccess` and false only in `onLogoutSuccess`; while it is
     * true, `loginIm` skips the SDK and reports success at once.
     */
    private boolean loggedIn;

    public static ChatHelper getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // creating an instance.
        if (instance == null) {
            synchronized (ChatHelper.class) {
                if (instance == null) {
                    instance = new ChatHelper();
                }
            }
        }
        return instance;
    }

    /**
     * `context` must be a `BaseActivity`, because it is cast here and again in the logout
     * callback; the progress message shown here is dismissed only in that callback.
     */
    public static void logout(Context context) {
        ((BaseActivity) context).showMessage(ResourceUtil.getString(R.string.exiting), true);
        logoutIm(context);
    }

    private static void logoutIm(final Context context) {
        ImLoginHelper.logout(new TIMCallBack() {
            // A failed IM logout still finishes the local logout
            @Override
            public void onError(int i, String s) {
                this.onSuccess();
            }

            @Override
            public void onSuccess() {
                // `onLogoutSuccess` runs before `SplashActivity` starts, so the next screen
                // already sees the account cleared and the logout event posted.
                BaseActivity activity = (BaseActivity) context;
                activity.dismiss();
                ChatHelper.onLogoutSuccess();
                activity.finish();
                SplashActivity.start(context);
            }
        });
    }

    /**
     * `context` is cast to `Application`, so it must be the application itself. The offline-push
     * listener is installed only in the main process as judged by `MsfSdkUtils`; the remaining
     * steps run in every process that calls `init`.
     */
    public void init(Context context) {
        if (MsfSdkUtils.isMainProcess(context)) {
            TIMManager.getInstance().setOfflinePushListener((TIMOfflinePushNotification notification) -> {
                handleOfflinePush(context, notification);
            });
        }

        ForegroundTracker.register((Application) context);
        cancelNotifications(context);
        this.initImLog(context);
        this.initLoginHelper(context);
    }

    /**
     * Only a notification whose receive option is `ReceiveAndNotify` is shown, using the app icon;
     * any other option shows nothing.
     */
    private static void handleOfflinePush(Context context, TIMOfflinePushNotification notification) {
        if (notification.getGroupReceiveMsgOpt() == TIMGroupReceiveMessageOpt.ReceiveAndNotify) {
            notification.doNotify(context.getApplicationContext(), R.drawable.icon);
        }

    }

    private void initImLog(Context context) {
        // The SDK takes the log level as an int, so the enum's ordinal is passed rather than the
        // enum itself.
        ImSdkInitializer.init(context, TIMLogLevel.DEBUG.ordinal());
    }

    private void initLoginHelper(Context context) {
        // The TLS helpers copied from LoginHelper stay null until LoginHelper.init has run.
        ImInitializer.initSdk(context);
        this.loginHelper = LoginHelper.getInstance().getLoginHelper();
        this.accountHelper = LoginHelper.getInstance().getAccountHelper();
    }

    public boolean isLoggedIn() {
        // Reports TLS state, not IM state: it needs a stored account that the TLS helper says
        // needs no fresh login, and it never reads `loggedIn`.
        return AccountManager.getInstance().getAccount() != null && !this.loginHelper.needLogin(AccountManager.getInstance().getAccount());
    }

    /**
     * `callBack` may be null. When `loggedIn` is already true, only the caller's callback runs,
     * and no config or login call reaches the SDK.
     */
    public void loginIm(Context context, TIMCallBack callBack) {
        if (this.loggedIn) {
            if (callBack != null) {
                callBack.onSuccess();
            }

        } else {
            TIMUserConfig userConfig = new TIMUserConfig();
            userConfig.setUserStatusListener(new UserStatusListener(context)).setConnectionListener(new TIMConnListener() {
                @Override
                public void onConnected() {
                    if (AppLogger.isLoggingAvailable()) {
                        AppLogger.logInfo("ChatHelper", "onConnected");
                    }
                }

                @Override
                public void onDisconnected(int code, String desc) {
                    if (AppLogger.isLoggingAvailable()) {
                        AppLogger.logInfo("ChatHelper", "onDisconnected");
                    }
                }

                @Override
                public void onWifiNeedAuth(String name) {
                    if (AppLogger.isLoggingAvailable()) {
                        AppLogger.logInfo("ChatHelper", "onWifiNeedAuth");
                    }
                }
            });
            // The config is threaded through `RefreshEvent`, `GroupEvent` and `MessageEvent` in
            // that order. The result of `RefreshEvent.init` is not used, while the results of the
            // later two are chained into the next step.
            RefreshEvent.getInstance().init(userConfig);
            TIMUserConfig conf2 = GroupEvent.getInstance().init(userConfig);
            TIMUserConfig userConfig1 = MessageEvent.getInstance().init(conf2);
            TIMUserConfigMsgExt configMsgExt = new TIMUserConfigMsgExt(userConfig1);
            configMsgExt.enableStorage(true);
            // The storage-enabled config must be set on `TIMManager` before the login call below,
            // so the session it starts uses these listeners.
            TIMManager.getInstance().setUserConfig(configMsgExt);
            // The account and signature come from `AccountManager`, which `loginWithPassword`
            // fills just before calling here.
            ImLoginHelper.login(AccountManager.getInstance().getAccount(), AccountManager.getInstance().getUserSig(), new LoginCallback(context, callBack));
        }
    }

    /**
     * The raw SDK message is always toasted first, then a mapped one. For example, code 6200 gives
     * two toasts, `desc` and then the timeout string; code 6208 gives one toast and opens
     * `AlertActivity` with an empty title; any other code adds the generic login-error toast.
     */
    private void onLoginError(Context context, int errorCode, String message) {
        ToastUtil.showToastMessage(message);
        Log.e("ChatHelper", "login error : code " + errorCode + " " + message);
        switch (errorCode) {
            case 6200:
                ToastUtil.showToastMessage(ResourceUtil.getString(R.string.login_error_timeout));
                break;
            case 6208:
                AlertActivity.start(context, "", ResourceUtil.getString(R.string.kick_logout));
                break;
            default:
                ToastUtil.showToastMessage(ResourceUtil.getString(R.string.login_error));
                break;
        }

    }

    /**
     * Clearing `loggedIn` makes the next `loginIm` go through the SDK again. The cleaned account
     * is saved before `AccountManager` is cleared and the `EBLogout` event is posted.
     */
    private static void onLogoutSuccess() {
        getInstance().loggedIn = false;
        Account account = AppContext.getInstance().getAccount();
        account.clean();
        Account.saveAccount(account);
        AccountManager.getInstance().clear();
        EventBus.getDefault().post(EBLogout.create(false));
    }

    public TLSUserInfo getLastUserInfo() {
        return this.loginHelper.getLastUserInfo();
    }

    public String getCurrentIdentifier() {
        TLSUserInfo lastUserInfo = this.getLastUserInfo();
        // Returns null when TLS has no last user, for example before any password login has
        // succeeded.
        return lastUserInfo != null ? lastUserInfo.identifier : null;
    }

    public String getUserSig(String identifier) {
        return this.loginHelper.getUserSig(identifier);
    }

    /**
     * The password is turned into bytes with the platform default charset. Only the success
     * callback continues to the IM login; the image-code callbacks only log, and failure or
     * timeout only shows a toast, leaving all state unchanged.
     */
    public void loginWithPassword(Context context, String username, String password) {
        this.loginHelper.TLSPwdLogin(username, password.getBytes(), new TLSPwdLoginListener() {
            @Override
            public void OnPwdLoginSuccess(TLSUserInfo userInfo) {
                ToastUtil.showToastMessage("登录成功");
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logDebug("ChatHelper", "OnPwdLoginSuccess");
                }

                // The identifier is read back from TLS's last user info, and its signature is
                // stored with it. `loginIm` gets a null callback, so its outcome shows only
                // through `LoginCallback`'s own toasts and alerts.
                String identifier = getCurrentIdentifier();
                AccountManager.getInstance().setAccount(identifier);
                AccountManager.getInstance().setUserSig(getUserSig(identifier));
                ChatHelper.this.loginIm(context, (TIMCallBack) null);
            }

            @Override
            public void OnPwdLoginReaskImgcodeSuccess(byte[] bytes) {
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logDebug("ChatHelper", "OnPwdLoginReaskImgcodeSuccess");
                }

            }

            @Override
            public void OnPwdLoginNeedImgcode(byte[] bytes, TLSErrInfo tlsErrInfo) {
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logDebug("ChatHelper", "OnPwdLoginNeedImgcode");
                }

            }

            @Override
            public void OnPwdLoginFail(TLSErrInfo tlsErrInfo) {
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logDebug("ChatHelper", "OnPwdLoginFail " + tlsErrInfo.Msg);
                }
                ToastUtil.showToastMessage(ResourceUtil.getString(R.string.login_error));

            }

            @Override
            public void OnPwdLoginTimeout(TLSErrInfo tlsErrInfo) {
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logDebug("ChatHelper", "OnPwdLoginTimeout " + tlsErrInfo.Msg);
                }
                ToastUtil.showToastMessage(ResourceUtil.getString(R.string.login_error_timeout));

            }
        });
    }

    private void handleLoginSuccess(Context context) {
        // Calling `MessageNotifier.getInstance` forces that class to load, and its static block
        // registers the notifier as a `MessageEvent` observer before messages arrive.
        MessageNotifier.getInstance();
        MessageEvent.getInstance();
        String manufacturer = Build.MANUFACTURER;
        // Xiaomi push is registered only in the main process, Huawei in any process. Meizu is
        // checked separately with `MzSystemUtils` rather than by manufacturer string.
        if ("Xiaomi".equals(manufacturer) && this.isMainProcess(context)) {
            MiPushClient.registerPush(AppContext.getInstance().getApplication(), "", "");
        } else if ("HUAWEI".equals(manufacturer)) {
            com.huawei.android.pushagent.api.PushManager.requestToken(AppContext.getInstance().getApplication());
        }

        if (MzSystemUtils.isBrandMeizu(context)) {
            PushManager.register(AppContext.getInstance().getApplication(), "", "");
        }

        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("ChatHelper", "handleTimLoginSuccess");
        }

        if (AppLogger.isDebugEnabled()) {
            ToastUtil.showToastMessage(ResourceUtil.getText(R.string.env_test));
        }

    }

    /**
     * Clears all of this app's notifications and those posted through MiPush; both steps are
     * skipped when the system returns no `NotificationManager`.
     */
    private void cancelNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
            MiPushClient.clearNotification(AppContext.getInstance().getApplication());
        }

    }

    // True when the current process is the app's main process
    private boolean isMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        } else {
            // A process matches only if both its pid and its name match. The loop returns true at
            // the first entry with this pid whose `processName` equals the value from
            // `AppContext.getProcessSuffix`, and false once the list runs out.
            List<ActivityManager.RunningAppProcessInfo> list = manager.getRunningAppProcesses();
            String packageName = AppContext.getInstance().getProcessSuffix();
            int i = android.os.Process.myPid();

            Iterator<ActivityManager.RunningAppProcessInfo> iterator = list.iterator();

            ActivityManager.RunningAppProcessInfo process;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                process = iterator.next();
            } while (process.pid != i || !packageName.equals(process.processName));

            return true;
        }
    }

    /**
     * Both outcomes are only logged, and only in debug builds; a failure is not reported back to
     * the caller.
     */
    public void initStorage(String identifier) {
        TIMManagerExt.getInstance().initStorage(identifier, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (AppLogger.isDebugEnabled()) {
                    Log.e("ChatHelper", "initStorage failed, code: " + code + "|descr: " + desc);
                }

            }

            @Override
            public void onSuccess() {
                if (AppLogger.isDebugEnabled()) {
                    Log.e("ChatHelper", "initStorage succ");
                }

            }
        });
    }

    public void setOfflinePushEnabled(boolean isEnabled) {
        TIMOfflinePushSettings settings = new TIMOfflinePushSettings();
        settings.setEnabled(isEnabled);
        TIMManager.getInstance().setOfflinePushSettings(settings);
    }

    /**
     * Holds the context and caller callback weakly. If the context has been collected when the SDK
     * answers, the result is dropped entirely: no toast, `loggedIn` stays false, and the caller's
     * callback never runs.
     */
    private class LoginCallback implements TIMCallBack {
        private WeakReference<Context> contextRef;
        private WeakReference<TIMCallBack> callbackRef;

        LoginCallback(Context context, TIMCallBack timCallBack) {
            this.contextRef = new WeakReference(context);
            this.callbackRef = new WeakReference(timCallBack);
        }

        @Override
        public void onError(int code, String desc) {
            if (this.contextRef.get() != null) {
                ChatHelper.this.onLoginError(this.contextRef.get(), code, desc);
                TIMCallBack callBack = this.callbackRef.get();
                if (callBack != null) {
                    callBack.onError(code, desc);
                }

            }
        }

        @Override
        public void onSuccess() {
            if (this.contextRef.get() != null) {
                // Push registration runs before `loggedIn` becomes true, and the caller's callback
                // is notified last.
                ChatHelper.this.handleLoginSuccess(this.contextRef.get());
                ChatHelper.this.loggedIn = true;
                TIMCallBack callBack = this.callbackRef.get();
                if (callBack != null) {
                    callBack.onSuccess();
                }

            }
        }
    }

    /**
     * Shows an alert when the SDK reports that the session was taken over elsewhere or that the
     * signature expired; nothing happens if the context has been collected.
     */
    private class UserStatusListener implements TIMUserStatusListener {
        private WeakReference<Context> contextRef;

        UserStatusListener(Context context) {
            this.contextRef = new WeakReference(context);
        }

        @Override
        public void onForceOffline() {
            if (this.contextRef.get() != null) {
                AlertActivity.start(this.contextRef.get(), ResourceUtil.getString(R.string.msg_title_login_other), ResourceUtil.getString(R.string.msg_content_login_other));
            }

        }

        @Override
        public void onUserSigExpired() {
            if (this.contextRef.get() != null) {
                AlertActivity.start(this.contextRef.get(), "", ResourceUtil.getString(R.string.msg_content_login_expire));
            }

        }
    }
}
