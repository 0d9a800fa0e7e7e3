/*
 * Immutable request for model (FMMODEL table) search inside a circle on one floor group. The
 * constructor passes the table to FMSearchRequest and stores the center, radius and group id,
 * which can then only be read back through the getters.
 */
package com.norbetor.android.analysis.search.model;

import com.norbetor.android.analysis.search.FMSearchAnalysisTable;
import com.norbetor.android.analysis.search.FMSearchRequest;
import com.norbetor.android.map.geometry.FMMapCoord;

/**
 * 根据圆搜索模型数据。可设置中心点以及半径
 */
public class FMSearchModelByCircleRequest extends FMSearchRequest {

    /**
     * Stored as given; the constructor does not check for a zero or negative radius.
     */
    private float radius;
    /**
     * Kept as the caller's FMMapCoord reference, not a copy, and may be null because no check is
     * made.
     */
    private FMMapCoord centerCoord;
    private int groupId;

    /**
     * 构造函数
     *
     * @param groupId     楼层id
     * @param centerCoord 圆中心点坐标
     * @param radius      圆半径
     */
    public FMSearchModelByCircleRequest(int groupId, FMMapCoord centerCoord, float radius) {
        super(FMSearchAnalysisTable.FMMODEL);
        this.groupId = groupId;
        this.centerCoord = centerCoord;
        this.radius = radius;
    }

    /**
     * 获取中心点坐标
     * @return 中心点坐标
     */
    public FMMapCoord getCenterCoord(){
        return this.centerCoord;
    }

    /**
     * 获取楼层id
     * @return 楼层id
     */
    public int getGroupId(){
        return this.groupId;
    }

    /**
     * 获取圆半径
     *
     * @return 圆半径
     */
    public float getRadius() {
        return this.radius;
    }
}
