package com.norbetor.android.map.event;

/**
 * 地图长按监听
 */
public interface OnFMMapLongPressListener {

    /**
     * @param x 屏幕x坐标
     * @param y 屏幕y坐标
     */
    void onMapLongPress(float x, float y);
}
