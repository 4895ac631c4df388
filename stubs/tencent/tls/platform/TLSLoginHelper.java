// Stand-in for the Tencent IM SDK's TLS login, which no registry serves: keeps signatures in memory.
package tencent.tls.platform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps one signature per identifier in memory. A password login accepts any non-empty user
 * name and password (there is no account server) and issues a fresh signature.
 */
public class TLSLoginHelper {
    private static final TLSLoginHelper INSTANCE = new TLSLoginHelper();

    private final Map<String, String> userSigs = new HashMap<>();
    private String lastIdentifier;
    private Handler mainHandler;
    private long appId;
    private int accountType;
    private String appVersion;
    private int timeout;
    private int localId;
    private String testHost;

    private TLSLoginHelper() {
    }

    public static TLSLoginHelper getInstance() {
        return INSTANCE;
    }

    public TLSLoginHelper init(Context context, long appId, int accountType, String appVersion) {
        this.appId = appId;
        this.accountType = accountType;
        this.appVersion = appVersion;
        return this;
    }

    /**
     * The timeout is stored but never read, and no call here can time out, so the listeners'
     * timeout callbacks never fire, unlike the real SDK, which reports slow server calls through
     * them.
     */
    public void setTimeOut(int timeout) {
        this.timeout = timeout;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public void setTestHost(String host, boolean enable) {
        this.testHost = enable ? host : null;
    }

    public String getSDKVersion() {
        return "1.0-memory";
    }

    /**
     * null when the identifier has no signature.
     */
    public synchronized String getUserSig(String identifier) {
        return userSigs.get(identifier);
    }

    public synchronized TLSUserInfo getLastUserInfo() {
        return lastIdentifier == null ? null : new TLSUserInfo(lastIdentifier);
    }

    public synchronized void clearUserInfo(String identifier) {
        userSigs.remove(identifier);
        if (TextUtils.equals(identifier, lastIdentifier)) {
            lastIdentifier = null;
        }
    }

    public synchronized boolean needLogin(String identifier) {
        return TextUtils.isEmpty(userSigs.get(identifier));
    }

    public int TLSPwdLogin(String identifier, byte[] password, final TLSPwdLoginListener listener) {
        if (TextUtils.isEmpty(identifier) || password == null || password.length == 0) {
            post(() -> listener.OnPwdLoginFail(new TLSErrInfo(-1, "", "user name and password are required")));
            return -1;
        }
        final TLSUserInfo userInfo;
        synchronized (this) {
            // The signature is a random UUID made on the device, not one issued by Tencent's
            // servers, so a service that checks signatures with Tencent would not accept it.
            userSigs.put(identifier, UUID.randomUUID().toString());
            lastIdentifier = identifier;
            userInfo = new TLSUserInfo(identifier);
        }
        post(() -> listener.OnPwdLoginSuccess(userInfo));
        return 0;
    }

    /**
     * Issues a new signature for an identifier that already has one.
     */
    public int TLSRefreshUserSig(final String identifier, final TLSRefreshUserSigListener listener) {
        synchronized (this) {
            if (needLogin(identifier)) {
                post(() -> listener.OnRefreshUserSigFail(new TLSErrInfo(-1, "", "not logged in")));
                return -1;
            }
            userSigs.put(identifier, UUID.randomUUID().toString());
        }
        post(() -> listener.OnRefreshUserSigSuccess(new TLSUserInfo(identifier)));
        return 0;
    }

    private synchronized void post(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }
}
