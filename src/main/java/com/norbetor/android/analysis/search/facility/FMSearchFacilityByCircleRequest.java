/*
 * Asks for facilities in one group that lie within a circle; executeFMSearchRequest passes centre
 * and radius unchanged to JniSearch.analyzeFacilityByCircle in a single call, and the results are
 * tagged with this group id.
 */
package com.norbetor.android.analysis.search.facility;

import com.norbetor.android.analysis.search.FMSearchAnalysisTable;
import com.norbetor.android.analysis.search.FMSearchRequest;
import com.norbetor.android.map.geometry.FMMapCoord;

/**
 * 按范围分析设施请求
 *
 * @see FMSearchRequest
 * @see FMSearchAnalysisTable
 */
public class FMSearchFacilityByCircleRequest extends FMSearchRequest {

    /**
     * Stored as given, with no check on null centre or negative radius.
     */
    private FMMapCoord centerCoord;
    private int groupId;
    private float radius;

    /**
     * 组合设施表搜索，通过以圆心和半径的范围来限定搜索，返回圆域内符合条件的所有设施
     *
     * @param groupId     图层id
     * @param centerCoord 圆心坐标
     * @param radius      半径
     */
    public FMSearchFacilityByCircleRequest(final int groupId, final FMMapCoord centerCoord, final float radius) {
        // FMFACILITY routes this request into the facility branch of executeFMSearchRequest.
        super(FMSearchAnalysisTable.FMFACILITY);
        this.groupId = groupId;
        this.centerCoord = centerCoord;
        this.radius = radius;
    }

    public FMMapCoord getCenterCoord() {
        return centerCoord;
    }

    public int getGroupId() {
        return this.groupId;
    }

    public float getRadius() {
        return radius;
    }

}
