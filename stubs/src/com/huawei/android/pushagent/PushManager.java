// Stand-in for the Huawei push agent (com.huawei.android.pushagent.PushManager): asks for no token, no network.
package com.huawei.android.pushagent;

import android.content.Context;

public class PushManager {
    private static volatile boolean tokenRequested;

    public static void requestToken(Context context) {
        tokenRequested = true;
    }

    public static boolean isTokenRequested() {
        return tokenRequested;
    }
}
