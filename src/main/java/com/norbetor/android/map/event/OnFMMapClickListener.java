package com.norbetor.android.map.event;

/**
 * 地图点击监听
 */
public interface OnFMMapClickListener {

    /**
     * @param x 屏幕x坐标
     * @param y 屏幕y坐标
     */
    void onMapClick(float x, float y);
}
