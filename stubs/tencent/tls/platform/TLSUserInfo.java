// Stand-in for the Tencent IM SDK's TLS login, which no registry serves: keeps signatures in memory.
package tencent.tls.platform;

public class TLSUserInfo {
    public String identifier;

    public TLSUserInfo(String identifier) {
        this.identifier = identifier;
    }
}
