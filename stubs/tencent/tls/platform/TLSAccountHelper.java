// Stand-in for the Tencent IM SDK's TLS login, which no registry serves: keeps signatures in memory.
package tencent.tls.platform;

import android.content.Context;

/**
 * Account registration helper; only its settings are used.
 */
public class TLSAccountHelper {
    private static final TLSAccountHelper INSTANCE = new TLSAccountHelper();

    private long appId;
    private int accountType;
    private String appVersion;
    private int country;
    private int timeout;
    private int localId;
    private String testHost;

    private TLSAccountHelper() {
    }

    public static TLSAccountHelper getInstance() {
        return INSTANCE;
    }

    public TLSAccountHelper init(Context context, long appId, int accountType, String appVersion) {
        this.appId = appId;
        this.accountType = accountType;
        this.appVersion = appVersion;
        return this;
    }

    public void setCountry(int country) {
        this.country = country;
    }

    public void setTimeOut(int timeout) {
        this.timeout = timeout;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public void setTestHost(String host, boolean enable) {
        this.testHost = enable ? host : null;
    }
}
