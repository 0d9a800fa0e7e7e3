/*
 * Converts dp to whole pixels for the device's screen density.
 */
package com.drarodor.cloud2.common;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5
        // plus 0.5, which gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
