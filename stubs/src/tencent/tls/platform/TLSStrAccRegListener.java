// Stand-in for the Tencent TLS sign-in SDK (tencent.tls.platform.TLSStrAccRegListener): string accounts checked against the in-process IM store, no network.
package tencent.tls.platform;

public interface TLSStrAccRegListener {
    void OnStrAccRegSuccess(TLSUserInfo userInfo);

    void OnStrAccRegFail(TLSErrInfo errInfo);

    void OnStrAccRegTimeout(TLSErrInfo errInfo);
}
