// Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry): LogUtils.d writes a debug line to the
// log.
package com.lidroid.xutils.util;

import android.util.Log;

public final class LogUtils {

    private LogUtils() {
    }

    public static void d(String message) {
        // The tag is always "xUtils" and every message is written; xUtils builds the tag from the
        // calling class and method and can turn debug output off.
        Log.d("xUtils", message);
    }
}
