// Stand-in for the Tencent IM SDK 2.x (TIMUserStatusListener): plain working replacement, no network.
package com.tencent;

public interface TIMUserStatusListener {
    /** Another login of the same account took the session. */
    void onForceOffline();

    void onUserSigExpired();
}
