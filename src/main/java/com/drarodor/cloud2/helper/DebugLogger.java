/*
 * Writes each function code to the debug log under the tag "function".
 */
package com.drarodor.cloud2.helper;

import android.util.Log;

/**
 * 调试版记录点击的功能编码
 */
public class DebugLogger {

    private static final String TAG = "function";

    public void log(String code) {
        Log.d(TAG, "function code: " + code);
    }
}
