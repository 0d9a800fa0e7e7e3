/*
 * Thin wrappers over android.util.Log at info, verbose, debug and warning level, and over short or
 * long Toasts that skip a null context.
 */
package com.drarodor.cloud2.helper;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * 日志与提示
 */
public class AppLogger {

    public static void log(String tag, String msg) {
        // String.valueOf logs a null message as the text "null" instead of passing null to Log.
        Log.i(tag, String.valueOf(msg));
    }

    public static void logVerbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logWarning(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    /**
     * A null context is ignored, so nothing is shown and nothing is thrown.
     */
    public static void showToast(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This is the same as showToast but uses LENGTH_LONG.
     */
    public static void showMessage(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }
}
