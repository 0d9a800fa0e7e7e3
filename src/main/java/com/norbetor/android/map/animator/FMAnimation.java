/*
 * Holds the settings and running state common to map animations: interpolator, duration, repeat
 * count and mode, start delay, timer task, running flag and listener. Subclasses supply start,
 * stop and update. The shown subclasses wrap update in a TimerTask on the shared AnimatorTimer, so
 * frame callbacks run on that timer thread. The running flag is an AtomicBoolean because start
 * sets it on the caller's thread while each tick reads it on the timer thread.
 */
package com.norbetor.android.map.animator;

import com.norbetor.android.utils.FMLog;

import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 描述：地图动画抽象类<br>
 */
public abstract class FMAnimation {
    /**
     * 重复类型：反向重复
     */
    public static final int REVERSE = 2;
    /**
     * 重复类型：重新开始
     */
    public static final int RESTART = 1;
    /**
     * 重复次数，无限次
     */
    public static final int INFINITE = -1;
    /**
     * 快速动画时生效的减速因子
     */
    protected static final float FlyingFactor = 0.1f;
    /**
     * 插值器
     */
    protected FMInterpolator mInterpolator;
    /**
     * 持续时间，默认800毫秒
     */
    protected long mDuration = 800;
    /**
     * 重复次数
     */
    protected int mRepeatCount = 0;
    /**
     * 重复类型
     */
    protected int mRepeatMode = RESTART;
    /**
     * 开始时间
     */
    protected long mStartTime = 0;
    /**
     * 持续中时间
     */
    protected long mGoingTime = 0;
    /**
     * 是否正在播放标志
     */
    protected AtomicBoolean mAnimating = new AtomicBoolean(false);
    /**
     * 动画名称
     */
    protected String mName;
    /**
     * 动画偏差时间
     */
    protected long mStartOffset = 0;
    /**
     * 动画定时任务
     */
    protected TimerTask mTask;
    /**
     * 动画监听器
     */
    protected OnFMAnimationListener mListener;


    /**
     * 默认动画构造函数使用线性差值器
     *
     * @param name 名称
     */
    public FMAnimation(String name) {
        this.mName = name;
        // A linear interpolator is installed up front so subclasses can interpolate before any
        // setInterpolator call.
        this.mInterpolator = new FMLinearInterpolator();
    }


    /**
     * 更新动画，子类实现
     */
    protected abstract void update();

    /**
     * 销毁动画
     */
    protected void destroy() {
    }

    /**
     * 开始动画
     */
    public abstract void start();

    /**
     * 停止动画
     */
    public abstract void stop();


    /**
     * 获取动画名称
     *
     * @return 返回动画名称
     */
    public final String getName() {
        return mName;
    }

    /**
     * 获取插值器
     *
     * @return 返回插值器
     */
    public final FMInterpolator getInterpolator() {
        return mInterpolator;
    }

    /**
     * 设置插值器
     *
     * @param interpolator 插值器对象
     * @return 返回动画本身
     */
    public final FMAnimation setInterpolator(FMInterpolator interpolator) {
        this.mInterpolator = interpolator;
        return this;
    }

    /**
     * 设置插值器
     *
     * @param clazz 插值器类对象
     * @return 返回动画本身
     */
    public final FMAnimation setInterpolator(Class<? extends FMInterpolator> clazz) {
        String msg;
        try {
            // Loads the class again by name and creates it through its no-argument constructor; a
            // class without an accessible one lands in the catch blocks below.
            Class<?> objClass = Class.forName(clazz.getName());
            this.mInterpolator = (FMInterpolator) objClass.newInstance();
            return this;
        } catch (InstantiationException e) {
            msg = e.getMessage();
        } catch (IllegalAccessException e) {
            msg = e.getMessage();
        } catch (ClassNotFoundException e) {
            msg = e.getMessage();
        }
        // Reached only on failure: the error is logged, mInterpolator keeps its previous value,
        // and the animation is still returned for chaining.
        FMLog.le("FMAnimation#setInterpolator", msg);
        return this;
    }


    /**
     * 判断是否正在播放
     *
     * @return true在播放否则返回否
     */
    public final boolean isAnimating() {
        // Subclass update methods check this on every timer tick and return at once when it is
        // false, so a tick that runs after stop produces no frame.
        return mAnimating.get();
    }

    /**
     * 获取动画监听器
     *
     * @return 返回动画监听器
     */

    public final OnFMAnimationListener getOnFMAnimationListener() {
        return mListener;
    }

    /**
     * 设置动画监听器
     *
     * @param listener 监听器
     */
    public final void setOnFMAnimationListener(OnFMAnimationListener listener) {
        // Subclasses read the listener at each callback, so a listener set while running receives
        // the following events.
        this.mListener = listener;
    }

    /**
     * 监听动画开始、结束，更新的事件
     */
    public interface OnFMAnimationListener {

        /**
         * 动画开始之前调用
         *
         * @param name 动画名称
         */
        void beforeAnimation(String name);

        /**
         * 动画结束之后调用
         *
         * @param name 动画名称
         */
        void afterAnimation(String name);

        /**
         * 在动画更新帧之后调用，在动画start和stop之间调用
         *
         * @param name      动画名称
         * @param lastValue 前一个差值
         * @param value     当前差值
         */
        void updateAnimationFrame(String name, Object lastValue, Object value);
    }
}
