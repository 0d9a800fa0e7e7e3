/*
 * Keeps a registry of FMValueAnimation objects keyed by name, reached through a lazily created
 * shared factory. Callers create a named animation, look it up later by name, and destroy it
 * singly or all at once. Destroying stops a running animation and drops its listener and values.
 */
package com.norbetor.android.map.animator;

import com.norbetor.android.utils.FMLog;

import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

/**
 * 地图动画工厂类<br>
 */
public class FMAnimationFactory {
    private static FMAnimationFactory instance;
    private HashMap<String, FMValueAnimation> animations =
            new HashMap<String, FMValueAnimation>();

    /**
     * 构造函数
     */
    FMAnimationFactory() {
    }

    /**
     * 获取FMAnimationFactory实例对象
     *
     * @return 返回FMAnimationFactory类型实例
     */
    public static FMAnimationFactory getFactory() {
        if (instance == null) {
            synchronized (FMAnimationFactory.class) {
                instance = new FMAnimationFactory();
            }
        }
        return instance;
    }


    /**
     * 遍历所有动画对象，销毁动画所有资源，最后清除所动画对象
     */
    public void clear() {
        Collection<FMValueAnimation> values = animations.values();
        for (FMValueAnimation v : values) {
            // Each animation is destroyed before the map is emptied, so running ones are stopped
            // rather than left ticking on the timer.
            v.destroy();
        }
        animations.clear();
    }

    /**
     * 创建FMValueAnimation动画对象
     *
     * @param name 动画名称
     * @return 返回值动画对象
     */
    public FMValueAnimation createFMValueAnimation(String name) {
        // A duplicate name throws IllegalArgumentException instead of replacing the entry, so the
        // existing animation stays registered.
        if (animations.containsKey(name)) {
            FMLog.le("FMAnimationFactory#createFMValueAnimation", "already exist the name...");
            throw new IllegalArgumentException("already exist the name...");
        }
        FMValueAnimation anim = new FMValueAnimation(name);
        animations.put(name, anim);
        return anim;
    }

    /**
     * 销毁指定的值动画对象，销毁动画的所有资源
     *
     * @param name 动画名称
     * @return 销毁成功后返回true，否则返回false
     */
    public boolean destroyFMValueAnimation(String name) {
        FMValueAnimation remove = animations.remove(name);
        if (remove == null) {
            return false;
        }
        remove.destroy();
        return true;
    }

    /**
     * 获取动画对象
     *
     * @param name 动画名称
     * @return 返回动画对象
     */
    public FMValueAnimation getFMValueAnimation(String name) {
        return animations.get(name);
    }

    /**
     * 获取所有动画对象的名称
     *
     * @return 返回所有名称
     */
    public Set<String> visitNames() {
        // Returns the map's live key view. It changes as animations are created or destroyed, and
        // removing a name through it drops the entry without destroying the animation.
        return animations.keySet();
    }
}
