// Stand-in for the Tencent TLS sign-in SDK (tencent.tls.platform.TLSPwdLoginListener): string accounts checked against the in-process IM store, no network.
package tencent.tls.platform;

public interface TLSPwdLoginListener {
    void OnPwdLoginSuccess(TLSUserInfo userInfo);

    void OnPwdLoginFail(TLSErrInfo errInfo);

    void OnPwdLoginTimeout(TLSErrInfo errInfo);
}
