package com.norbetor.android.map.animator;

/**
 * 动画插值器
 */
public abstract class FMInterpolator {

    /**
     * @param time     已进行时间
     * @param begin    起始值
     * @param change   变化量
     * @param duration 总时长
     * @return 当前值
     */
    public abstract double getInterpolatedValue(double time, double begin, double change, double duration);
}
