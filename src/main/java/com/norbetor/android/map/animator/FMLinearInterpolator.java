/*
 * Moves at constant speed from begin to begin + change.
 */
package com.norbetor.android.map.animator;

/**
 * 线性插值
 */
public class FMLinearInterpolator extends FMInterpolator {

    @Override
    public double getInterpolatedValue(double time, double begin, double change, double duration) {
        // A duration of zero or less, or an elapsed time at or past the end, returns the final
        // value with no division. For example, time 5 of 10, from 0 by 100, gives 50.
        if (duration <= 0 || time >= duration) {
            return begin + change;
        }
        return begin + change * time / duration;
    }
}
