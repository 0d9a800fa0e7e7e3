package com.norbetor.android.utils;

import com.norbetor.android.map.geometry.FMMapCoord;

import java.util.ArrayList;

/**
 * Native geometry helpers.
 */
class JniUtils {
    /**
     * Returns the turning angle at each point of the list.
     */
    public static native double[] getPointAngles(ArrayList<FMMapCoord> coords);

    /**
     * Replaces the points of the list by a Bezier smoothed line, with the given number of points
     * per corner.
     */
    public static native void makeBezierSmooth(ArrayList<FMMapCoord> coords, int steps, float smoothness);
}
