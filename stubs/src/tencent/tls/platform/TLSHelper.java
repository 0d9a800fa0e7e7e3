// Stand-in for the Tencent TLS sign-in SDK (tencent.tls.platform.TLSHelper): string accounts checked against the in-process IM store, no network.
package tencent.tls.platform;

import android.content.Context;

import com.tencent.TIMStore;

public class TLSHelper {
    /** The account already has a password. */
    public static final int ERR_ACCOUNT_EXISTS = 2;
    private static final TLSHelper INSTANCE = new TLSHelper();
    private long sdkAppId;

    public static TLSHelper getInstance() {
        return INSTANCE;
    }

    public TLSHelper init(Context context, long sdkAppId) {
        this.sdkAppId = sdkAppId;
        return this;
    }

    public long getSdkAppId() {
        return sdkAppId;
    }

    /** Registers a string account with its password; the answer comes on the main looper. */
    public int TLSStrAccReg(final String account, String password, final TLSStrAccRegListener listener) {
        final boolean done = account != null && !account.isEmpty() && password != null && !password.isEmpty()
                && TIMStore.get().tlsRegister(account, password);
        if (listener != null) {
            TIMStore.get().post(() -> {
                if (done) listener.OnStrAccRegSuccess(new TLSUserInfo(account));
                else listener.OnStrAccRegFail(new TLSErrInfo(ERR_ACCOUNT_EXISTS, "注册失败", "帐号已存在或帐号、密码为空"));
            });
        }
        return 0;
    }

    public boolean hasAccount(String account) {
        return TIMStore.get().tlsHasAccount(account);
    }
}
