/*
 * Holds one flag, on by default, for the inertia animation after a gesture. The setter returns
 * this so calls chain, and only package code or subclasses can construct it.
 */
package com.norbetor.android.map;

/**
 * 动画开关控制器
 */
public class FMAnimatorEnableController extends FMEnableController {
    private boolean gestureAnimatingEnabled = true;

    protected FMAnimatorEnableController() {
    }

    /**
     * 手势结束后是否播放惯性动画
     */
    public boolean isEnableGestureAnimating() {
        return gestureAnimatingEnabled;
    }

    public FMAnimatorEnableController setEnableGestureAnimating(boolean enable) {
        gestureAnimatingEnabled = enable;
        return this;
    }
}
