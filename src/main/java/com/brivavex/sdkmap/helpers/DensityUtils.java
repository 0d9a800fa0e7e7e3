/*
 * Converts dp to whole pixels using the system display density, rounding to nearest; e.g. 10dp at
 * density 1.5 gives 15.
 */
package com.brivavex.sdkmap.helpers;

import android.content.res.Resources;

public class DensityUtils {
    public static int dpToPx(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
    private static int cachedValueB;
    private static int cachedValueA;
}
