/*
 * Interpolates between two values of one type (double, map coordinate or screen coordinate) and
 * streams each frame to the listener. An of... call picks the type and stores start and end, the
 * setters tune duration, repeats and delay, and start schedules update every 24 ms on the shared
 * timer. Each tick measures time since the pass began, clamps it to mDuration and hands the
 * previous and current values to updateAnimationFrame. At the end of a pass the repeat count
 * chooses restart, reversal or stop, and stop posts afterAnimation through a Handler.
 */
package com.norbetor.android.map.animator;

import android.os.Handler;
import android.os.Message;

import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.geometry.FMScreenCoord;

import java.util.TimerTask;

/**
 * 值动画，支持屏幕、地图坐标及double类型差值动画<br>
 * 设置动画的值类型后，运行start运行指定类型差值动画，默认以线性方式从起始值到末尾值，
 * 可以自定义任意值差值过程，通过插值器等方式运行，使用动画监听器监听动画变化过程值
 */
public final class FMValueAnimation extends FMAnimation {
    /**
     * Elapsed time of the previous tick; the end of a pass is acted on only when both it and the
     * current tick reached mDuration, so the exact end value is framed first.
     */
    private long lastGoingTime = 0;

    private FMMapCoord currentMapCoord = new FMMapCoord();
    /**
     * Previous map value handed to the listener; initLastValue points it at the start coordinate,
     * and clones are stored after each frame.
     */
    private FMMapCoord lastMapCoord = null;

    private FMScreenCoord currentScreenCoord = new FMScreenCoord();
    private FMScreenCoord lastScreenCoord = null;

    private double lastValue = 0.0;

    private Object[] values;
    private Class valueType;
    private boolean flying;

    /**
     * The default Handler constructor binds to the Looper of the thread that built this animation,
     * where afterAnimation then runs. mListener is checked again because destroy clears it right
     * after stop posts the message.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (mListener != null) {
                        mListener.afterAnimation(mName);
                    }
                    break;
            }
        }
    };

    FMValueAnimation(String name) {
        super(name);
    }


    /**
     * Frames are computed only while a listener exists, since the callback is their sole output;
     * any type other than the two coordinate classes is treated as Double.
     */
    private void updateFrame() {
        if (mListener == null) {
            return;
        }
        if (valueType.equals(FMMapCoord.class)) {
            updateMapCoord();
        } else if (valueType.equals(FMScreenCoord.class)) {
            updateScreenCoord();
        } else {
            updateDouble();
        }
    }

    private void updateMapCoord() {
        FMMapCoord start = (FMMapCoord) values[0];
        FMMapCoord end = (FMMapCoord) values[1];

        currentMapCoord.x = mInterpolator.getInterpolatedValue(mGoingTime,
                start.x, end.x - start.x, mDuration);
        currentMapCoord.y = mInterpolator.getInterpolatedValue(mGoingTime,
                start.y, end.y - start.y, mDuration);
        currentMapCoord.z = mInterpolator.getInterpolatedValue(mGoingTime,
                start.z, end.z - start.z, mDuration);
        mListener.updateAnimationFrame(mName, lastMapCoord.clone(), currentMapCoord.clone());
        lastMapCoord = currentMapCoord.clone();
    }

    private void updateScreenCoord() {
        FMScreenCoord start = (FMScreenCoord) values[0];
        FMScreenCoord end = (FMScreenCoord) values[1];

        if (flying) {
            // For flying, end holds a velocity already scaled by FlyingFactor; the negated
            // interpolator result for a zero change from -end serves as velocity per second. With
            // vx 50 at 400 ms, x = start.x + 50 * 0.4 = start.x + 20.
            double vx = -mInterpolator.getInterpolatedValue(mGoingTime, -end.x, 0, mDuration);
            double vy = -mInterpolator.getInterpolatedValue(mGoingTime, -end.y, 0, mDuration);
            double x = start.x + vx * mGoingTime / 1000d;
            double y = start.y + vy * mGoingTime / 1000d;
            currentScreenCoord.x = (float) x;
            currentScreenCoord.y = (float) y;
        } else {
            currentScreenCoord.x = (float) mInterpolator.getInterpolatedValue(mGoingTime,
                    start.x, end.x - start.x, mDuration);
            currentScreenCoord.y = (float) mInterpolator.getInterpolatedValue(mGoingTime,
                    start.y, end.y - start.y, mDuration);
        }
        mListener.updateAnimationFrame(mName, lastScreenCoord.clone(), currentScreenCoord.clone());
        lastScreenCoord = currentScreenCoord.clone();
    }

    private void updateDouble() {
        Double start = (Double) values[0];
        Double end = (Double) values[1];
        double currDouble = mInterpolator.getInterpolatedValue(mGoingTime,
                start, end - start, mDuration);
        mListener.updateAnimationFrame(mName, lastValue, currDouble);
        lastValue = currDouble;
    }

    /**
     * Begins the next pass at the current time. REVERSE swaps start and end in place, and the last
     * value already equals the new start. Other modes reset the last value so the first frame of
     * the new pass reports the start, not the old end, as its previous value.
     */
    private void restartOrReverse() {
        mStartTime = System.currentTimeMillis();
        if (mRepeatMode == REVERSE) {
            //值反向
            if (values.length <= 2) {
                Object o = values[0];
                values[0] = values[1];
                values[1] = o;
            }
            return;
        }
        if (values.length <= 2) {
            initLastValue();
        }
    }

    private void initLastValue() {
        if (valueType == Double.class) {
            lastValue = (Double) values[0];
        } else if (valueType == FMScreenCoord.class) {
            lastScreenCoord = (FMScreenCoord) values[0];
        } else {
            lastMapCoord = (FMMapCoord) values[0];
        }
    }

    protected void destroy() {
        stop();
        mListener = null;
        if (values != null) {
            for (Object obj : values) {
                obj = null;
            }
            // With values null, start returns early until ofDouble, ofFlying or ofPosition is
            // called again.
            values = null;
        }
    }

    /**
     * 设置move的动画类型，double类型时生效
     *
     * @param start 开始值
     * @param end   结束值
     * @return 返回FMValueAnimation对象
     */
    public FMValueAnimation ofDouble(double start, double end) {
        flying = false;
        valueType = Double.class;
        values = new Object[]{start, end};
        return this;
    }

    /**
     * 设置飞行动画类型，ScreenCoord类型时生效
     *
     * @param start 开始值
     * @param end   结束值
     * @return 返回FMValueAnimation对象
     */
    public FMValueAnimation ofFlying(FMScreenCoord start, FMScreenCoord end) {
        flying = true;
        valueType = FMScreenCoord.class;
        // The caller's end object is scaled in place: an end of (500, -200) is stored as (50,
        // -20).
        end.x = FlyingFactor * end.x;
        end.y = FlyingFactor * end.y;
        values = new Object[]{start, end};
        return this;
    }

    /**
     * 设置move的动画类型，MapCoord类型时生效
     *
     * @param start 开始值
     * @param end   结束值
     * @return 返回FMValueAnimation对象
     */
    public FMValueAnimation ofPosition(FMMapCoord start, FMMapCoord end) {
        flying = false;
        valueType = FMMapCoord.class;
        values = new Object[]{start, end};
        return this;
    }

    /**
     * 设置move的动画类型，ScreenCoord类型时生效
     *
     * @param start 开始值
     * @param end   结束值
     * @return 返回FMValueAnimation对象
     */
    public FMValueAnimation ofPosition(FMScreenCoord start, FMScreenCoord end) {
        flying = false;
        valueType = FMScreenCoord.class;
        values = new Object[]{start, end};
        return this;
    }

    /**
     * 设置动画持续时间
     *
     * @param duration 持续时间
     * @return 返回值动画对象，用于链式调用
     */
    public FMValueAnimation setDuration(long duration) {
        this.mDuration = duration;
        return this;
    }

    /**
     * 设置动画重复计数
     *
     * @param count 重复次数
     * @return 返回FMValueAnimation对象
     */
    public FMValueAnimation setRepeatCount(int count) {
        // Any count below INFINITE is clamped to it, so -5 becomes -1 and repeats forever; 0 plays
        // a single pass.
        if (INFINITE > count) {
            this.mRepeatCount = INFINITE;
        } else {
            this.mRepeatCount = count;
        }
        return this;
    }

    /**
     * 设置重复模式
     *
     * @param mode 重复模式，重新开始或反转
     * @return 返回FMValueAnimation对象
     */
    public FMValueAnimation setRepeatMode(int mode) {
        // Only values below -1 are rejected; anything except REVERSE, such as 0, behaves like
        // RESTART at the end of a pass.
        if (INFINITE > mode) {
            throw new IllegalArgumentException("mode is error!");
        }

        this.mRepeatMode = mode;
        return this;
    }

    /**
     * 设置开始动画延迟
     *
     * @param startDelay 动画开始延迟
     * @return 返回值动画对象
     */
    public FMValueAnimation setStartDelay(long startDelay) {
        this.mStartOffset = startDelay;
        return this;
    }

    public void start() {
        if (isAnimating() || values == null) {
            return;
        }
        if (values.length == 0) {
            return;
        }
        //初始化值变量
        initLastValue();

        mTask = new TimerTask() {

            public void run() {
                FMValueAnimation.this.update();
            }
        };
        // The first tick sets mStartTime, so the start delay is not counted as elapsed time.
        mStartTime = 0;
        mAnimating.set(true);
        AnimatorTimer.getInstance().scheduleAtFixedRate(mTask, mStartOffset, (long) 24);
        if (mListener != null) {
            mListener.beforeAnimation(mName);
        }
    }

    public void stop() {
        if (!isAnimating()) {
            return;
        }
        mAnimating.set(false);
        if (mTask != null) {
            mTask.cancel();
            AnimatorTimer.getInstance().purge();
            mTask = null;
        }
        // Posted rather than called, so afterAnimation arrives later on the Handler's thread; a
        // stop while idle returns above and sends nothing.
        handler.sendEmptyMessage(0);
    }

    protected void update() {
        if (!isAnimating()) {
            return;
        }
        if (mStartTime == 0) {
            mStartTime = System.currentTimeMillis();
        }

        // 当前持续时间
        mGoingTime = System.currentTimeMillis() - mStartTime;

        // The first tick, where mStartTime was just set, would give 0; it reports 3 ms of progress
        // instead.
        if (mGoingTime < 3) {
            mGoingTime = 3;
        }
        // With mDuration 800, a tick at 814 ms after one at 790 is clamped to 800 and framed, and
        // the next tick at 838 finds both at or past 800 and repeats or stops without a frame. A
        // duration of 0 ends the pass on the first tick.
        if (mGoingTime >= mDuration) {
            if (lastGoingTime >= mDuration) {
                // The repeat count is consumed in place, so once it runs out a later start plays a
                // single pass unless setRepeatCount is called again.
                if (mRepeatCount > 0) {
                    mRepeatCount--;
                } else if (mRepeatCount == INFINITE) {
                } else {
                    stop();
                    return;
                }
                restartOrReverse();
                //不执行回调
                return;
            }
            mGoingTime = mDuration;
        }

        if (values.length == 2) {
            updateFrame();
        }
        lastGoingTime = mGoingTime;
    }
}
