package com.norbetor.android.map.event;

/**
 * 地图每帧更新事件
 */
public interface OnFMMapUpdateEvent {

    /**
     * @param time 本帧渲染耗时(毫秒)
     */
    void onMapUpdate(long time);
}
