package com.norbetor.android.map.event;

import android.view.MotionEvent;

/**
 * 手势处理者：地图视图与各图层
 */
public interface FMGestureHandler {

    /**
     * 处理手势
     *
     * @param gesture 手势类型
     * @param target  手势作用的对象(可为 null)
     * @return 是否已处理
     */
    boolean onGesture(FMGesture gesture, Object target, MotionEvent e1, MotionEvent e2,
                      float distanceX, float distanceY, float velocityX, float velocityY);
}
