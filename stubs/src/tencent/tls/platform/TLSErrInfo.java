// Stand-in for the Tencent TLS sign-in SDK (tencent.tls.platform.TLSErrInfo): string accounts checked against the in-process IM store, no network.
package tencent.tls.platform;

public class TLSErrInfo {
    public int ErrCode;
    public String Title = "";
    public String Msg = "";

    public TLSErrInfo() {
    }

    public TLSErrInfo(int errCode, String title, String msg) {
        this.ErrCode = errCode;
        this.Title = title;
        this.Msg = msg;
    }
}
