/*
 * Keeps a Java list of image markers for one group and mirrors changes into a native layer. The
 * list changes at once on the caller's thread. Native add and remove calls are queued with
 * batchExecuteInGLThread and followed by updateMap. While the handle is 0 only the list changes.
 * Queued work calls checkLayer and checkNode, which spin until the native handles become nonzero,
 * before touching native code.
 */
package com.norbetor.android.map.layer;

import android.view.MotionEvent;

import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.event.FMGesture;
import com.norbetor.android.map.marker.FMImageMarker;

import java.util.ArrayList;

/**
 * 地图图片标注层.
 */
public final class FMImageLayer extends FMLayer {

    /**
     * 图片标注物集合
     */
    private ArrayList<FMImageMarker> markers;

    /**
     * constructor.
     * @param map {@link FMMap}
     * @param groupId 地图楼层ID
     * @see com.norbetor.android.map.marker.FMImageMarker
     */
    public FMImageLayer(FMMap map, int groupId) {
        // Starts without a native layer; setLayerHandle supplies the handle later.
        super(map, 0);
        this.markers = new ArrayList<FMImageMarker>();
        this.groupId = groupId;
    }

    /**
     * 返回index的Marker对象.
     * @param marker 图片标注物
     * @return index
     */
    private int indexOf(FMImageMarker marker) {
        // Compares by identity (==), not equals, so the result is the first slot holding this
        // exact object.
        int length = markers.size();
        for (int i = 0; i < length; ++i) {
            if (marker == markers.get(i)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 根据图片句柄查询图片对象.
     *
     * @param handle 图片句柄
     * @return {@link FMImageMarker} 该句柄对应的图片对象
     */
    private FMImageMarker findMarker(long handle) {
        // Looks a marker up by its native handle and returns null when none matches.
        for (FMImageMarker marker : markers) {
            if (marker.getHandle() == handle) {
                return marker;
            }
        }
        return null;
    }

    /**
     * 添加单个图片标注物.
     * @param marker 图片标注物
     * @return 该标注物的索引值
     */
    public int addMarker(final FMImageMarker marker) {
        // Example: with three markers already stored, adding a new one returns 3. If the same
        // object was stored before, the earlier index is returned.
        ArrayList<FMImageMarker> list = new ArrayList<FMImageMarker>();
        list.add(marker);
        addMarker(list);
        return indexOf(marker);
    }

    /**
     * 图层中添加多个点标注物.
     * @param newMarkers 动态数组集合
     */
    public void addMarker(final ArrayList<FMImageMarker> newMarkers) {
        if (newMarkers.isEmpty()) {
            return;
        }

        // Each marker gets this layer's group id and map. Duplicates are not checked.
        for (FMImageMarker marker : newMarkers) {
            marker.setGroupId(groupId);
            marker.setFMMap(map);
            markers.add(marker);
        }

        // Without a native layer the markers stay only in the Java list and nothing is queued.
        if (handle == 0) {
            return;
        }
        map.batchExecuteInGLThread(new Runnable() {
            @Override
            public void run() {
                checkLayer();
                JniImageMarkerLayer.addImageMarkersWithImages(handle, newMarkers);
                // The caller's list is emptied on the GL thread after the native add, so it must
                // not be reused or changed after this call.
                newMarkers.clear();
            }
        });
        map.updateMap();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof FMImageLayer) {
            return handle == ((FMImageLayer) o).getLayerHandle();
        }
        return false;
    }

    /**
     * 返回所有图片标注对象.
     * @return 返回一个动态数组
     */
    public ArrayList<FMImageMarker> getAll() {
        // Returns the live list; changing it bypasses the native layer.
        return markers;
    }

    /**
     * 得到该点标注图层图标标注物的个数.
     * @return 个数
     */
    public int getCount() {
        return markers.size();
    }

    /**
     * 得到index索引值对应的marker对象.
     * @param index 图片索引值
     * @return {@link FMImageMarker} 图片点标注
     */
    public FMImageMarker getMarker(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0..size-1.
        return markers.get(index);
    }

    @Override
    public boolean onGesture(FMGesture type, Object o, MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY, float velocityX, float velocityY) {
        if (null == listener) {
            return false;
        }
        FMImageMarker marker = (FMImageMarker) o;
        // Swaps the gesture object for this layer's own instance with the same native handle. If
        // none matches, the listener receives null.
        marker = findMarker(marker.getHandle());
        if (type == FMGesture.SINGLETAP) {
            return listener.onClick(marker);
        } else if (type == FMGesture.LONGPRESS) {
            return listener.onLongPress(marker);
        }
        return false;
    }

    @Override
    public void removeAll() {
        if (markers.isEmpty()) {
            return;
        }
        if (handle == 0) {
            markers.clear();
            return;
        }
        map.batchExecuteInGLThread(new Runnable() {
            @Override
            public void run() {
                checkLayer();
                JniImageMarkerLayer.removeAll(handle);
            }
        });
        map.updateMap();
        // The Java list is cleared immediately, while the native removal runs later on the GL
        // thread.
        markers.clear();
    }

    /**
     * 删除index索引的图片点标注.
     * @param index 图片点标注索引值
     * @return {@link FMImageMarker} 图片点标注
     */
    public FMImageMarker removeMarker(int index) {
        // Throws for an invalid index; otherwise it removes the marker and returns it.
        FMImageMarker marker = markers.get(index);
        removeMarker(marker);
        return marker;
    }

    /**
     * 删除marker图片点标注
     * @param marker 图片点标注对象
     */
    public void removeMarker(final FMImageMarker marker) {
        if (handle == 0) {
            markers.remove(marker);
            return;
        }
        map.batchExecuteInGLThread(new Runnable() {
            @Override
            public void run() {
                checkLayer();
                // Waits for the marker's native handle, since the removal call needs it.
                checkNode(marker);
                JniImageMarkerLayer.removeImageMarker(handle, marker.getHandle());
            }
        });
        map.updateMap();
        // Removes the first element that equals this marker, right away on the caller's thread.
        markers.remove(marker);
    }

    protected void setLayerHandle(long handle) {
        this.handle = handle;
    }

}
