/*
 * Reads the display width in pixels from the given context's resources on every call and caches
 * nothing.
 */
package com.garnetia.imsdk.util.ui;

import android.content.Context;

/**
 * The screen's size in pixels.
 */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
