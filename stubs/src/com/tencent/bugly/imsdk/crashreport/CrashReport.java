// Stand-in for the Bugly crash reporter bundled with the Tencent IM SDK (com.tencent.bugly.imsdk.crashreport.CrashReport): reports nothing.
package com.tencent.bugly.imsdk.crashreport;

import android.content.Context;

public class CrashReport {
    private static volatile boolean initialized;

    /**
     * Ignores appId and debug; Bugly uses both.
     */
    public static void initCrashReport(Context context, String appId, boolean debug) {
        initialized = context != null;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
