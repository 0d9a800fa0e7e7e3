/*
 * Stores static screen metrics, filled by initFrom, and converts between dp and pixels using the
 * context's current density.
 */
package com.garnetia.imsdk.vendors.zxing;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's size and density, kept for the QR scanner (ZXingLibrary.initDisplayOpinion), and
 * dp / pixel conversions.
 */
public class DisplayUtil {

    /**
     * These stay zero until initFrom runs. They are a snapshot that changes only when initFrom is
     * called again.
     */
    public static int screenWidthPx;
    public static int screenHeightPx;
    public static float density;
    public static int densityDPI;

    /**
     * Adds 0.5 before truncating so the result rounds to the nearest pixel: 10 dp at density 2.75
     * gives 27.5 + 0.5, which is 28 px.
     */
    public static int dip2px(Context context, float dipValue) {
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void initFrom(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
        densityDPI = metrics.densityDpi;
        screenWidthPx = metrics.widthPixels;
        screenHeightPx = metrics.heightPixels;
    }
}
