// Stand-in for the Xiaomi push client (com.xiaomi.mipush.sdk.MiPushClient): registers nowhere, no network.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    private static volatile String registeredAppId;

    /**
     * This stub only records the app id; the real client registers with Xiaomi's push service, and
     * its result reaches a PushMessageReceiver.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        registeredAppId = appId;
    }

    public static void unregisterPush(Context context) {
        registeredAppId = null;
    }

    /** The app id of the last registration, or null. */
    public static String getRegisteredAppId() {
        return registeredAppId;
    }
}
