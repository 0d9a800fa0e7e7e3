package com.garnetia.imsdk.util.common;

import android.content.Context;

/**
 * Converts dp to pixels and back.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
