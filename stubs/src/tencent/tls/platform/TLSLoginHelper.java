// Stand-in for the Tencent TLS sign-in SDK (tencent.tls.platform.TLSLoginHelper): string accounts checked against the in-process IM store, no network.
package tencent.tls.platform;

import android.content.Context;

import com.tencent.TIMStore;

public class TLSLoginHelper {
    private static final TLSLoginHelper INSTANCE = new TLSLoginHelper();
    private String lastUser;

    public static TLSLoginHelper getInstance() {
        return INSTANCE;
    }

    public TLSLoginHelper init(Context context, long sdkAppId, int accountType, String appVersion) {
        return this;
    }

    /** Checks the password of a registered account; on success getUserSig gives the sig for TIMManager.login. */
    public int TLSPwdLogin(final String account, byte[] password, final TLSPwdLoginListener listener) {
        final int code = TIMStore.get().tlsLogin(account, password == null ? null : new String(password));
        if (code == 0) {
            synchronized (this) {
                lastUser = account;
            }
        }
        if (listener != null) {
            TIMStore.get().post(() -> {
                if (code == 0) listener.OnPwdLoginSuccess(new TLSUserInfo(account));
                else listener.OnPwdLoginFail(new TLSErrInfo(code, "登录失败",
                        code == TIMStore.ERR_NO_ACCOUNT ? "帐号不存在" : "密码错误"));
            });
        }
        return 0;
    }

    public String getUserSig(String account) {
        return TIMStore.get().userSig(account);
    }

    public synchronized TLSUserInfo getLastUserInfo() {
        return lastUser == null ? null : new TLSUserInfo(lastUser);
    }

    public synchronized void clearUserInfo(String account) {
        if (account != null && account.equals(lastUser)) lastUser = null;
    }
}
