/*
 * Shares one pair of TLS helpers across the app. `init` reads `ImConfig` and configures both
 * helpers with the same app id, account type, version, timeout and local id. The other methods
 * delegate to the login helper, so they need `init` to have run first. `refreshUserSig` falls back
 * to a no-op listener and reports through `onRefreshNotNeeded` when no refresh is attempted.
 */
package com.jallenia.douqu.thirdim;

import android.content.Context;

import com.zallarix.util.AppLogger;

import tencent.tls.platform.TLSAccountHelper;
import tencent.tls.platform.TLSErrInfo;
import tencent.tls.platform.TLSGuestLoginListener;
import tencent.tls.platform.TLSLoginHelper;
import tencent.tls.platform.TLSRefreshUserSigListener;
import tencent.tls.platform.TLSUserInfo;

/**
 * Lazily created holder for the TLS login and account helpers; both are null until init runs.
 */
public class LoginHelper {
    private static LoginHelper instance;
    /**
     * Static and shared by all callers; it starts at -1, `clearLoginInfo` resets it to -1, and
     * otherwise it changes only through `setLoginStatus`.
     */
    private static int loginStatus = -1;
    private TLSLoginHelper loginHelper;
    private TLSAccountHelper accountHelper;
    /**
     * A do-nothing listener that `refreshUserSig` uses when the caller passes null, so the
     * callbacks below always have a target.
     */
    private RefreshUserSigListener refreshCallback = new RefreshUserSigListener() {
        @Override
        public void onRefreshNotNeeded() {
        }

        @Override
        public void OnRefreshUserSigTimeout(TLSErrInfo tlsErrInfo) {
        }

        @Override
        public void OnRefreshUserSigSuccess(TLSUserInfo tlsUserInfo) {
        }

        @Override
        public void OnRefreshUserSigFail(TLSErrInfo tlsErrInfo) {
        }
    };
    private GuestLoginListener guestCallback = new GuestLoginListener() {
        @Override
        public void OnGuestLoginSuccess(TLSUserInfo tlsUserInfo) {
        }

        @Override
        public void OnGuestLoginFail(TLSErrInfo tlsErrInfo) {
        }

        @Override
        public void OnGuestLoginTimeout(TLSErrInfo tlsErrInfo) {
        }
    };

    private LoginHelper() {
    }

    public static LoginHelper getInstance() {
        if (instance == null) {
            instance = new LoginHelper();
        }

        return instance;
    }

    public static int getLoginStatus() {
        return loginStatus;
    }

    public static void setLoginStatus(int loginStatus) {
        LoginHelper.loginStatus = loginStatus;
    }

    public void init(Context context) {
        // The application context is passed so the TLS singleton does not hold on to an activity.
        this.loginHelper = TLSLoginHelper.getInstance().init(context.getApplicationContext(), ImConfig.appId, ImConfig.accountType, ImConfig.sdkVersion);
        this.loginHelper.setTimeOut(ImConfig.timeoutMs);
        this.loginHelper.setLocalId(ImConfig.localId);
        if (AppLogger.isDebugEnabled()) {
            this.loginHelper.setTestHost("", true);
        }

        this.accountHelper = TLSAccountHelper.getInstance().init(context.getApplicationContext(), ImConfig.appId, ImConfig.accountType, ImConfig.sdkVersion);
        this.accountHelper.setCountry(Integer.parseInt(ImConfig.countryCode));
        this.accountHelper.setTimeOut(ImConfig.timeoutMs);
        this.accountHelper.setLocalId(ImConfig.localId);
        if (AppLogger.isDebugEnabled()) {
            this.accountHelper.setTestHost("", true);
        }

    }

    public String getUserSig(String identifier) {
        return this.loginHelper.getUserSig(identifier);
    }

    public TLSUserInfo getLastUserInfo() {
        return this.loginHelper.getLastUserInfo();
    }

    public String getCurrentIdentifier() {
        TLSUserInfo userInfo = this.getLastUserInfo();
        return userInfo != null ? userInfo.identifier : null;
    }

    public void clearLoginInfo(String identifier) {
        this.loginHelper.clearUserInfo(identifier);
        loginStatus = -1;
    }

    public boolean needLogin(String identifier) {
        // A null identifier counts as needing login without asking TLS.
        return identifier == null ? true : this.loginHelper.needLogin(identifier);
    }

    public String getSdkVersion() {
        return this.loginHelper.getSDKVersion();
    }

    /**
     * A refresh is sent only for an identifier that needs no fresh login. For example, a null
     * identifier makes `needLogin` true, so the callback just gets `onRefreshNotNeeded` and no
     * request is made.
     */
    public void refreshUserSig(String identifier, RefreshUserSigListener callback) {
        if (callback == null) {
            callback = this.refreshCallback;
        }

        if (!this.needLogin(identifier)) {
            this.loginHelper.TLSRefreshUserSig(identifier, callback);
        } else {
            callback.onRefreshNotNeeded();
        }

    }

    public TLSLoginHelper getLoginHelper() {
        return this.loginHelper;
    }

    public TLSAccountHelper getAccountHelper() {
        return this.accountHelper;
    }

    /**
     * Adds `onRefreshNotNeeded`, which `refreshUserSig` calls when it skips the TLS request.
     */
    public interface RefreshUserSigListener extends TLSRefreshUserSigListener {
        void onRefreshNotNeeded();
    }

    public interface GuestLoginListener extends TLSGuestLoginListener {
    }
}
