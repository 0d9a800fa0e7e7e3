/*
 * Gives Java access to the native ground layer of one floor. The factory asks the map's native
 * view for that layer's handle and makes a wrapper only when the handle is nonzero. The layer
 * turns down every gesture passed to it.
 */
package com.norbetor.android.map.layer;

import android.view.MotionEvent;

import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.event.FMGesture;

/**
 * 楼层地面图层，随地图数据创建，不可移除。
 * 注：在事件系统中，手势事件不收集.
 */
public final class FMGroundLayer extends FMLayer {

    protected FMGroundLayer(long handle, FMMap map, int groupId) {
        super(map, handle);
        this.groupId = groupId;
    }

    /**
     * 获取楼层地面图层
     *
     * @return null or FMGroundLayer
     */
    protected static FMGroundLayer getFMGroundLayer(FMMap map, int groupId) {
        long handle = JniLayer.getGroundLayer(map.getViewHandle(), groupId);
        // A zero handle means the floor has no ground layer, so the caller gets null rather than a
        // wrapper around an empty handle.
        if (handle == 0) {
            return null;
        }
        return new FMGroundLayer(handle, map, groupId);
    }

    @Override
    public boolean onGesture(FMGesture gesture, Object target, MotionEvent e1, MotionEvent e2,
                             float distanceX, float distanceY, float velocityX, float velocityY) {
        // Always false, for any gesture and target.
        return false;
    }
}
