/*
 * Quadratic ease-out: the value starts changing fast and slows to zero speed at the end.
 */
package com.norbetor.android.map.animator;

/**
 * 减速插值(二次缓出)
 */
public class FMDecelerateInterpolator extends FMInterpolator {

    @Override
    public double getInterpolatedValue(double time, double begin, double change, double duration) {
        if (duration <= 0 || time >= duration) {
            return begin + change;
        }
        double t = time / duration;
        // Equal to begin + change*t*(2-t): at t=0.5, with begin 0 and change 100, this gives 75.
        return begin - change * t * (t - 2);
    }
}
