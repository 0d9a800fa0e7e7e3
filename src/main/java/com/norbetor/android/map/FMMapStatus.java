package com.norbetor.android.map;

import java.io.Serializable;

/**
 * 地图状态对象。
 *
 */

public class FMMapStatus implements Serializable {

    /**
     * Set by the renderer from the map's current id; null until then.
     */
    String mapId;
    /**
     * 当前地图旋转角
     */
    float rotateAngle;
    /**
     * 当前地图倾斜角
     */
    float tiltAngle;
    /**
     * 当前地图缩放级别
     */
    int zoomLevel;

    /**
     * 返回当前地图Id
     *
     * @return 当前地图Id
     */
    public String getMapId() {
        return mapId;
    }

    /**
     * 返回当前地图旋转角
     *
     * @return 当前地图旋转角
     */
    public float getRotateAngle() {
        return rotateAngle;
    }

    /**
     * 返回当前地图倾斜角
     *
     * @return 当前地图倾斜角
     */
    public float getTiltAngle() {
        return tiltAngle;
    }

    /**
     * 返回当前地图缩放级别
     *
     * @return 当前地图缩放级别
     */
    public int getZoomLevel() {
        return zoomLevel;
    }

}
