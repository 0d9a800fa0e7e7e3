package com.norbetor.android.map;

import com.norbetor.android.map.geometry.FMMapCoord;

/**
 * 捡起跟踪点，返回的坐标
 */
public class FMPickMapCoordResult {
    /**
     * Group id and map coordinate hit by a pick at screen coordinates.
     */
    private int groupId;
    private FMMapCoord mapCoord;

    /**
     * 构造函数
     * @param groupId 组ID
     * @param mapCoord 地图坐标点
     */
    protected FMPickMapCoordResult(int groupId, FMMapCoord mapCoord) {
        this.groupId = groupId;
        this.mapCoord = mapCoord;
    }

    /**
     * 获得当前点击的楼层ID
     * @return 地图当前显示的楼层ID
     */
    public int getGroupId() {
        return groupId;
    }

    /**
     * 获得捡到坐标的地图坐标
     * @return {@link FMMapCoord}
     */
    public FMMapCoord getMapCoord() {
        return mapCoord;
    }

    @Override
    public String toString() {
        // Throws if mapCoord is null.
        return "groupId:" + groupId + " mapCoor:" + mapCoord.toString();
    }
}
