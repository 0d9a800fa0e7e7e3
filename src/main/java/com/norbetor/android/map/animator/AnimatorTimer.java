/*
 * Provides one shared daemon Timer, FMAnimatorTimer, on whose thread every animation task runs;
 * getInstance creates it on first use.
 */
package com.norbetor.android.map.animator;

import java.util.Timer;

/**
 * 描述：Animator时钟<br>
 */
class AnimatorTimer extends Timer {
    private static AnimatorTimer instance;

    /**
     * 构造动画时钟对象
     *
     * @param name     时钟名称
     * @param isDaemon 是否守护线程
     */
    private AnimatorTimer(String name, boolean isDaemon) {
        super(name, isDaemon);
    }

    /**
     * 获取Animator时钟实例对象
     *
     * @return 返回AnimatorTimer类型对象
     */
    public static AnimatorTimer getInstance() {
        if (instance == null) {
            instance = new AnimatorTimer("FMAnimatorTimer", true);
        }
        return instance;
    }

    @Override
    public void cancel() {
        if (instance != null) {
            super.cancel();
            instance.purge();
            // A cancelled Timer rejects new tasks, so the cached instance is dropped and the next
            // getInstance call builds a fresh timer.
            instance = null;
        }
    }
}
