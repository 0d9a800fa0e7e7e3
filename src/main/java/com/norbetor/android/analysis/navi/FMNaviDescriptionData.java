/*
 * Carries the endpoints, directions and distance of one described route segment.
 * FMNaviAnalyser.getNaviDescriptionData fills it field by field; the constructor and fields are
 * package-private, so outside code can only read it through the getters.
 */
package com.norbetor.android.analysis.navi;

import com.norbetor.android.map.geometry.FMMapCoord;

/**
 * 导航路段的方向描述数据
 */
public class FMNaviDescriptionData {
    int startGroupId;
    FMMapCoord startCoord;
    String startDirection;
    int endGroupId;
    FMMapCoord endCoord;
    String endDirection;
    /**
     * Copied as-is from the description item's distance.
     */
    float distance;

    /*package*/ FMNaviDescriptionData() {
    }

    /**
     * 结果步行距离
     *
     * @return 路段步行距离
     */
    public float getDistance() {
        return distance;
    }

    /**
     * 结束坐标
     *
     * @return 结束坐标
     */
    public FMMapCoord getEndCoord() {
        return endCoord;
    }

    /**
     * 结束方向描述
     *
     * @return 方向描述文字
     */
    public String getEndDirection() {
        return endDirection;
    }

    /**
     * 结束坐标所在地图层id
     *
     * @return 地图层id
     */
    public int getEndGroupId() {
        return endGroupId;
    }

    /**
     * 开始坐标
     *
     * @return 开始坐标
     */
    public FMMapCoord getStartCoord() {
        return startCoord;
    }

    /**
     * 开始方向描述
     *
     * @return 开始方向描述
     */
    public String getStartDirection() {
        return startDirection;
    }

    /**
     * 开始坐标所在地图层id
     *
     * @return 地图层id
     */
    public int getStartGroupId() {
        return startGroupId;
    }
}
