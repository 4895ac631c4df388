// Stand-in for the Tencent IM SDK's TLS login, which no registry serves: keeps signatures in memory.
package tencent.tls.platform;

public class TLSErrInfo {
    public int ErrCode;
    public String Title;
    public String Msg;

    public TLSErrInfo(int errCode, String title, String msg) {
        this.ErrCode = errCode;
        this.Title = title;
        this.Msg = msg;
    }
}
