/*
 * Holds one map group's part of a computed route: its group id, length and ordered points. The
 * constructor copies the given points into its own list, and getPointList exposes that list for
 * FMNaviAnalyser to add endpoints to.
 */
package com.norbetor.android.analysis.navi;

import com.norbetor.android.map.geometry.FMMapCoord;

import java.util.ArrayList;

/**
 * 导航结果点，在各个图层（楼层）上的结果数据。
 */
public class FMNaviResult {
    // 导航结果所在地图层id
    private int groupId;
    // 导航结果路线长度
    private double length;
    // 导航结果点列表
    private ArrayList<FMMapCoord> pointList = new ArrayList<>();

    public FMNaviResult(int groupId, double routeLength, ArrayList<FMMapCoord> pointList) {
        this.groupId = groupId;
        this.length = routeLength;
        // Copies the elements, so later changes to the caller's list do not reach this result; a
        // null list throws NullPointerException.
        this.pointList.addAll(pointList);
    }

    /**
     * 导航结果所在地图层id
     *
     * @return 地图层id
     */
    public int getGroupId() {
        return groupId;
    }

    /**
     * 导航结果路线长度
     *
     * @return 路线长度
     */
    public double getLength() {
        return length;
    }

    /**
     * 导航结果点列表
     *
     * @return 点列表
     */
    public ArrayList<FMMapCoord> getPointList() {
        // Returns the live list, which attachEndpoints edits in place to add the start and end
        // coordinates.
        return pointList;
    }
}
