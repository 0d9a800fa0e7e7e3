package com.norbetor.android.map.event;

/**
 * 地图手势类型
 */
public enum FMGesture {
    /** 单击 */
    SINGLETAP,
    /** 双击 */
    DOUBLETAP,
    /** 长按 */
    LONGPRESS,
    /** 快速滑动 */
    SWIPE
}
