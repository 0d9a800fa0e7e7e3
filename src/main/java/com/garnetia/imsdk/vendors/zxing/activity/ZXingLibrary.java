/*
 * Fills DisplayUtil's static screen metrics. A null context leaves them as they were, which is
 * zero if they were never set.
 */
package com.garnetia.imsdk.vendors.zxing.activity;

import android.content.Context;

import com.garnetia.imsdk.vendors.zxing.DisplayUtil;

/**
 * Readies the QR code scanner.
 */
public class ZXingLibrary {

    /** Keeps the screen's size and density for the scanner's frame. */
    public static void initDisplayOpinion(Context context) {
        if (context == null) {
            return;
        }
        DisplayUtil.initFrom(context);
    }
}
