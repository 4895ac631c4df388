/*
 * Drives sign-in for a login screen through the ConversationHost view. Password logins fetch a
 * salt, hash and sign the password, then post it. QQ, WeChat and Weibo logins first get a token or
 * code from their SDK and post that instead. Server replies funnel into onLoginResponse or
 * onLoginError, which store the account and open the home screen, or show a message. The loginType
 * field records the current method so onActivityResult knows where to forward results. onDone must
 * run before the WeChat and Weibo paths because it builds their SDK objects, and the constructor's
 * EventBus registration is undone by unregister.
 */
package com.jallenia.douqu;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import api.endpoints.HttpRequestUtils;
import app.config.ThirdPartyConfig;
import app2.AppContext;
import com.zallarix.ccplayer.servicemodules.HomeActivity;
import com.zallarix.ccplayer.servicemodules.login.eventbuses.StringPair;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.util.AppLogger;
import com.zallarix.util.DigestUtils;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.TimeUtil;
import com.zallarix.widget.util.ToastUtil;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.JsonCallback;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.jallenia.douqu.thirdim.models.AccountManager;

import java.util.UUID;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class LoginPresenter implements ConversationCallback {
    /**
     * Login method codes sent to the server and back to the view: password 1, SMS 2, QQ 3, WeChat
     * 4, Weibo 5.
     */
    public static final int TYPE_PASSWORD = 1;
    public static final int TYPE_SMS = TYPE_PASSWORD + 1;
    public static final int TYPE_QQ = TYPE_SMS + 1;
    public static final int TYPE_WECHAT = TYPE_QQ + 1;
    public static final int TYPE_WEIBO = TYPE_WECHAT + 1;

    private static final String TAG = "LoginPresenter";
    /**
     * Seconds (600) after which onDone clears the retry state; it is compared against server time
     * in seconds.
     */
    public static final int SESSION_TIMEOUT = 10 * 60;

    public static boolean launch(Context context) {
        return launch(context, null, 0);
    }

    public static boolean launch(Context context, Intent intent) {
        return launch(context, intent, 0);
    }

    public static boolean launch(Context context, Class cls) {
        return launch(context, new Intent(context, cls), 0);
    }

    /**
     * Every launch overload funnels into this one, which uses none of its arguments and always
     * returns false.
     */
    public static boolean launch(Context context, Intent intent, int loginPage) {
        return false;
    }

    @interface LoginMarker {
    }

    private ConversationHost view;
    /**
     * Retry state is set to 0 after each successful login, and by onDone once SESSION_TIMEOUT has
     * passed.
     */
    private int lastLoginTime = 0;
    private int loginRetryCount = 0;

    /**
     * Pairs with the EventBus registration in the constructor; until it runs, the bus keeps this
     * presenter as a subscriber.
     */
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Account login that sends the message as given, with no salt or signing step. The reply is
     * handled as a TYPE_PASSWORD login with an empty signed password and hash, so the saved entry
     * gets an empty signed password.
     */
    @Override
    public void onPair(final String userId, final String message) {
        view.getBaseActivity().showLoading(ResourceUtil.getString(R.string.login_ing));
        HttpRequestUtils.loginByAccount(view, TYPE_PASSWORD, userId, message, new JsonCallback<LzyResponse<Account>>() {
            @Override
            public void onError(LzyResponse<Account> response, Call call, Response rawResponse, Exception e) {
                onLoginError(HttpRequestUtils.getResponseDesc(response), TYPE_PASSWORD);
            }

            @Override
            public void onSuccess(LzyResponse<Account> response, Call call, Response rawResponse, boolean isFromCache) {
                super.onSuccess(response, call, rawResponse, isFromCache);
            }

            @Override
            public void onSuccess(LzyResponse<Account> response, Call call, Response rawResponse) {
                onLoginResponse(response, userId, "", false, TYPE_PASSWORD, 0, "");
            }
        });
    }

    @Override
    public void onPairChanged(String userId, String password) {

    }

    /**
     * Records the chosen method before validation, so performLogin and onActivityResult see it
     * even when startLogin rejects the input.
     */
    @Override
    public void onResult(int which, String userId, String message, boolean fromDo) {
        loginType = which;
        startLogin(userId, message, fromDo);
    }

    /**
     * Starts WeChat authorization through wxApi, which onDone creates, so onDone must have run
     * first. The resulting code arrives later through onWxCodeEvent.
     */
    @Override
    public void onStart() {
        reAuthWx();
    }

    /**
     * Asks WeChat for an auth code with the user-info scope. The random state is generated for
     * each request but is not kept here.
     */
    private void reAuthWx() {
        loginType = TYPE_WECHAT;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = UUID.randomUUID().toString();
        wxApi.sendReq(req);
    }

    /**
     * Starts the QQ flow. loginType must be QQ before the SDK activity returns, so that
     * onActivityResult forwards the result to the Tencent SDK.
     */
    @Override
    public void onStop() {
        loginType = TYPE_QQ;
        startQqLogin();
    }

    /**
     * Starts Weibo SSO, creating the handler once and reusing it afterwards; onActivityResult
     * forwards results to it whenever it exists.
     */
    @Override
    public void onRefreshing() {
        loginType = TYPE_WEIBO;

        if (ssoHandler == null) {
            ssoHandler = new SsoHandler(view.getBaseActivity());
        }
        ssoHandler.authorize(new WeiboAuthListener());
    }

    /**
     * Validates before any request. No network, or a message shorter than 6 characters, reports an
     * error under TYPE_PASSWORD whatever loginType is; for example "12345" gives the min-password
     * text with "#" replaced by 6.
     */
    private void startLogin(String userId, String message, boolean fromDo) {
        if (!NetworkUtils.hasNetworkInfo()) {
            onLoginError(ResourceUtil.getString(R.string.no_net_string), TYPE_PASSWORD);
            return;
        }
        if (message.length() < 6) {
            onLoginError(ResourceUtil.getString(R.string.min_password).replace("#",
                    String.valueOf(6)), TYPE_PASSWORD);
            return;
        }
        view.getBaseActivity().showLoading(ResourceUtil.getString(R.string.login_ing));
        performLogin(loginType, userId, message, fromDo);
    }

    /**
     * Fetches the salt for the user first; the password is only hashed and signed once the salt
     * arrives.
     */
    private void performLogin(final int type, final String userName, final String message, final boolean fromDo) {
        HttpRequestUtils.getSalt(view, userName, new JsonCallback<LzyResponse<SaltModel>>() {
            @Override
            public void onError(LzyResponse<SaltModel> response, Call call, Response rawResponse, Exception e) {
                view.getBaseActivity().reset();
                ToastUtil.showToastMessage(HttpRequestUtils.getResponseDesc(response));
            }

            @Override
            public void onSuccess(LzyResponse<SaltModel> response, Call call, Response rawResponse) {
                final int len;
                String withMD5;
                // With fromDo, the message is used as an already-hashed value and its length is
                // recorded as 0. Otherwise the plain text is MD5-hashed to hex, and its length is
                // kept for the saved account.
                if (fromDo) {
                    withMD5 = message;
                    len = 0;
                } else {
                    len = message.length();
                    withMD5 = DigestUtils.md5ToHex(message.getBytes());
                }
                // The hex hash is signed together with the server salt through DigestUtils; this
                // signed value is what the server receives.
                String passwordRsaBase64 = DigestUtils.signWithRsa(withMD5, response.getData().getSalt());

                sendLogin(type, userName, "", passwordRsaBase64, fromDo, len, withMD5);
            }
        });
    }

    /**
     * Overload for SDK logins, which have no password length or hash to save.
     */
    private void sendLogin(int type, String uid, String userToken, String passwordRsaBase64, boolean fromDo) {
        sendLogin(type, uid, userToken, passwordRsaBase64, fromDo, 0, null);
    }

    /**
     * Posts either a signed password (password logins) or an SDK id and user token (third-party
     * logins). len and withMD5 are only carried through to onLoginResponse for saving.
     */
    private void sendLogin(final int type, final String uid, String userToken,
                           final String passwordRsaBase64, final boolean fromDo,
                           final int len, final String withMD5) {
        HttpRequestUtils.loginWithPassword(view, type, uid, userToken, passwordRsaBase64, new JsonCallback<LzyResponse<Account>>() {
            @Override
            public void onError(LzyResponse<Account> response, Call call, Response rawResponse, Exception e) {
                onLoginError(HttpRequestUtils.getResponseDesc(response), type);
            }

            @Override
            public void onSuccess(LzyResponse<Account> response, Call call, Response rawResponse, boolean isFromCache) {
                super.onSuccess(response, call, rawResponse, isFromCache);
            }

            @Override
            public void onSuccess(LzyResponse<Account> response, Call call, Response rawResponse) {
                onLoginResponse(response, uid, passwordRsaBase64, fromDo, type, len, withMD5);
            }
        });
    }

    /**
     * Handles success in a fixed order: store the account and navigate home, clear the retry
     * state, then save the local account list on the main thread, for password and SMS logins
     * only.
     */
    private void onLoginResponse(LzyResponse<Account> response, String uid, String passwordRsaBase64, boolean fromDo, int type, int len, String withMD5) {
        Account data = response.getData();
        onLoginSuccess(data, type);
        lastLoginTime = 0;
        loginRetryCount = 0;
        if (type == TYPE_SMS || type == TYPE_PASSWORD) {
            AppContext.getInstance().runOnMainThread(() -> saveAccount(uid, fromDo, passwordRsaBase64, data, len, withMD5));
        }
    }

    /**
     * fromDo logins store null in place of the signed password; the avatar and pendant come from
     * the reply, and the length and hash from the caller.
     */
    private static void saveAccount(String userId, boolean fromDo, String passwordRsaBase64, Account data, int len, String withMD5) {
        Account.changeAcctList(null, userId,
                fromDo ? null : passwordRsaBase64,
                data.getAvatar(), data.getPendant(), len, withMD5);
    }

    /**
     * With no valid QQ session this opens the QQ login. With a valid session it only logs out, so
     * a further call is needed to log in.
     */
    private void startQqLogin() {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo("QQ_login", "before start");
        }
        Tencent tencent = Tencent.createInstance(ThirdPartyConfig.getQqAppId(), view.getBaseActivity().getApplicationContext());
        if (!tencent.isSessionValid()) {
            tencent.login(view.getBaseActivity(), "all", qqListener);
        } else {
            tencent.logout(view.getBaseActivity());
        }
    }

    /**
     * Shared by login, re-auth and onActivityResult. It reads openid and access_token from the
     * JSON result and, when both are present, sends them as uid and user token. A missing value
     * shows a toast, and a parse failure is only logged when debug logging is on.
     */
    IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object result) {
            String response = result.toString();
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug("LoginPresenter", "QQ login response received");
            }
            final String openid;
            String acc;
            try {
                JSONObject jsonObject = new JSONObject(response);
                openid = jsonObject.optString("openid");
                acc = jsonObject.optString("access_token");

                if (TextUtils.isEmpty(openid) || TextUtils.isEmpty(acc)) {
                    ToastUtil.showToastMessage("qq登录失败, openid不存在");
                } else {
                    view.getBaseActivity().showMessage(ResourceUtil.getString(R.string.login_ing), false);
                    sendLogin(TYPE_QQ, openid, acc, "", false);
                }
            } catch (Exception e) {
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logDebug(TAG, (Object) e);
                }
            }
        }

        @Override
        public void onError(UiError e) {
            ToastUtil.showToast(view.getBaseActivity(), "QQ登录失败");
        }

        @Override
        public void onCancel() {
            ToastUtil.showToast(view.getBaseActivity(), "取消登录");
        }
    };

    /**
     * Requests QQ re-authorization on the UI thread, using the same listener as the first login.
     */
    private void reAuthQq() {
        Tencent tencent = Tencent.createInstance(ThirdPartyConfig.getQqAppId(), view.getBaseActivity().getApplicationContext());
        view.getBaseActivity().runOnUiThread(() -> doReAuth(tencent));
    }

    private void doReAuth(Tencent tencent) {
        tencent.reAuth(view.getBaseActivity(), "all", qqListener);
    }

    /**
     * Resets the loading state, then fills an empty message. With a network, it uses a default
     * text for WeChat, for QQ or for any other method; without one, it uses the network-error
     * text.
     */
    private void onLoginError(String errorMsg, int which) {
        view.getBaseActivity().reset();
        if (TextUtils.isEmpty(errorMsg)) {
            if (NetworkUtils.isNetworkConnected()) {
                if (which == TYPE_WECHAT) {
                    errorMsg = "微信登录失败";
                } else if (which == TYPE_QQ) {
                    errorMsg = "QQ登录失败";
                } else {
                    errorMsg = "游信登录失败";
                }
            } else {
                errorMsg = ResourceUtil.getString(R.string.net_error_tips);
            }
        }
        // A message containing 100030 starts QQ re-auth instead of being shown, whatever the login
        // method.
        if (errorMsg.contains("100030")) {
            //qq 需要授权
            reAuthQq();
        } else {
            view.showMessage(errorMsg, which);
        }
        if (AppLogger.isLoggingAvailable()) {
            AppLogger.logError(getTag(), errorMsg, "login");
        }
    }

    private String getTag() {
        return LoginPresenter.class.getSimpleName();
    }

    /**
     * Stores the id and user signature in AccountManager, posts an empty StringPair event, and
     * runs the shared success handling. It then opens HomeActivity and passes the method code to
     * the view.
     */
    private void onLoginSuccess(Account account, int type) {
        AccountManager.getInstance().setAccount(account.getId());
        AccountManager.getInstance().setUserSig(account.getUserSig());


        EventBus.getDefault().post(StringPair.empty());
        Account.handleLoginSuccess(account);
        view.getBaseActivity().reset();
        HomeActivity.start((Context) view.getBaseActivity(), (Intent) null);
        view.setCount(type);
    }

    /**
     * Current login method, set by each entry point and read by performLogin and onActivityResult.
     */
    private int loginType;

    /**
     * Registers with EventBus so that onWxCodeEvent receives the WeChat code.
     */
    public LoginPresenter(ConversationHost view) {
        this.view = view;
        EventBus.getDefault().register(this);
    }

    /**
     * Read once, when the presenter is built.
     */
    private String wxAppId = ThirdPartyConfig.getWeixinAppId();
    private IWXAPI wxApi;

    //微博登录相关
    private SsoHandler ssoHandler;
    private AuthInfo authInfo;

    /**
     * Weibo callbacks. A valid token is saved and used for a TYPE_WEIBO login with its uid and
     * token, an invalid one ends with no message, and cancel or failure only show a toast.
     */
    private class WeiboAuthListener implements WbAuthListener {

        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            view.getBaseActivity().runOnUiThread(() -> {
                if (token.isSessionValid()) {
                    AccessTokenKeeper.writeAccessToken(view.getBaseActivity(), token);
                    ToastUtil.showToastMessage(ResourceUtil.getString(R.string.weibosdk_demo_toast_auth_success));

                    sendLogin(TYPE_WEIBO, token.getUid(), token.getToken(), "", false);
                }
            });
        }

        @Override
        public void cancel() {
            ToastUtil.showToastMessage(ResourceUtil.getString(R.string.weibosdk_demo_toast_auth_canceled));
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            ToastUtil.showToastMessage(errorMessage.getErrorMessage());
        }
    }

    /**
     * Forwards results to the Weibo handler if it exists, and to the QQ SDK only while loginType
     * is QQ; both can receive the same result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        if (loginType == TYPE_QQ) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
    }

    /**
     * Clears the retry state when more than 600 s have passed: with lastLoginTime 0 and server
     * time 1000, 1000 - 0 > 600, so both fields are reset. It then creates the WeChat API and
     * installs the Weibo SDK, which the later auth calls rely on.
     */
    @Override
    public void onDone() {
        if (TimeUtil.getServerTimeSeconds() - lastLoginTime > SESSION_TIMEOUT) {
            loginRetryCount = 0;
            lastLoginTime = 0;
        }
        wxApi = WXAPIFactory.createWXAPI(view.getBaseActivity(), wxAppId, true);
        authInfo = new AuthInfo(view.getBaseActivity(), ThirdPartyConfig.getWeiboAppKey(), ThirdPartyConfig.getShareUrl(), ThirdPartyConfig.getWeiboScopes());
        WbSdk.install(view.getBaseActivity(), authInfo);
    }

    /**
     * Runs on the main thread with the WeChat auth code. The loading state is reset first, and an
     * empty code or no network ends with no message; otherwise the code is sent as the uid of a
     * TYPE_WECHAT login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxCodeEvent(StringHolder holder) {
        if (holder == null) {
            return;
        }
        String code = holder.getValue();
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logVerbose("WXLogin", "onResume  code empty = " + TextUtils.isEmpty(code));
        }
        view.getBaseActivity().reset();
        if (TextUtils.isEmpty(code)) {
            return;
        }
        if (!NetworkUtils.hasNetworkInfo()) {
            return;
        }
        view.getBaseActivity().showMessage(ResourceUtil.getString(R.string.login_ing), false);
        sendLogin(TYPE_WECHAT, code, "", "", false);
    }
}
