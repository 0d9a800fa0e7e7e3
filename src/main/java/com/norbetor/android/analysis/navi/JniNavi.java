package com.norbetor.android.analysis.navi;

import com.norbetor.android.map.geometry.FMMapCoord;

import java.util.ArrayList;

/**
 * Native bindings; every handle argument must come from initDIJ and must not be used after
 * closeRC.
 */
class JniNavi {
    /**
     * Initialize route calculation.
     *
     * @param mapPath 地图路径
     * @return 导航句柄与约束句柄
     */
    public static native long[] initDIJ(String mapPath);

    /**
     * 计算结果
     *
     * @param routeHandle     导航句柄
     * @param startGroupId    起点图层id
     * @param start           起点坐标
     * @param endGroupId      终点图层id
     * @param end             终点坐标
     * @param priorityType    移动方式
     * @param routePrefrerent 导航模块
     * @return status
     */
    public static native int calcuRouteEx(long routeHandle, int startGroupId, FMMapCoord start, int endGroupId, FMMapCoord end, int priorityType, int routePrefrerent);

    /**
     * 获取结果集
     *
     * @param routeHandle 导航句柄
     * @return 导航结果集
     */
    public static native ArrayList<FMNaviResult> getNaviResults(long routeHandle);

    /**
     * 约束制导
     *
     * @param constraintHandle 约束句柄
     * @param pt               坐标点
     * @param groupId          groupId
     * @param startPt          起点坐标
     * @param endPt            终点坐标
     * @return 约束结果
     */
    public static native float[] naviConstraint(long constraintHandle, ArrayList<FMMapCoord> pt, int groupId, FMMapCoord startPt, FMMapCoord endPt);

    /**
     * 约束计算
     *
     * @param constraintHandle 约束句柄
     * @param groupId          groupId
     * @param startPt          起点坐标
     * @param endPt            终点坐标
     * @return 约束后的坐标
     */
    public static native FMMapCoord pathConstraint(long constraintHandle, int groupId, FMMapCoord startPt, FMMapCoord endPt);

    /**
     * 获取计算结果的总距离
     *
     * @param handle handle
     * @return distances
     */
    public static native double getRouteLengthEx(long handle);

    /**
     * 获取计算结果中的groupId
     *
     * @param handle handle
     * @return groupIds
     */
    public static native int[] getNaviGroups(long handle);

    /**
     * 释放计算资源
     *
     * @param handleC handleC
     * @param handleS handleS
     */
    public static native void closeRC(long handleC, long handleS);
}
