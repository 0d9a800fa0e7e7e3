/*
 * Converts dp to pixels with the screen density.
 */
package com.drarodor.cloud2.helper;

import android.content.Context;

/**
 * dp 转 px
 */
public class LayoutUtils {

    public static int toPixels(Context context, int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel, so 3 dp at density 1.5 gives
        // 4.5 + 0.5, which becomes 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
