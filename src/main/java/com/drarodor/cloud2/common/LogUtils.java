/*
 * Writes to the Android log at info, verbose and error level, under the fixed tag "cloud2" unless
 * a tag is given. info and error are aliases, and String.valueOf turns a null message into "null".
 */
package com.drarodor.cloud2.common;

import android.util.Log;

/**
 * 日志
 */
public class LogUtils {

    private static final String TAG = "cloud2";

    public static void logInfo(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logVerbose(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        logInfo(msg);
    }

    public static void error(String msg) {
        logError(msg);
    }
}
