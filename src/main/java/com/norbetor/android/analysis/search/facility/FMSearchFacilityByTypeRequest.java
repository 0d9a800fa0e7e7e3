/*
 * Asks for facilities of one type across several groups; executeFMSearchRequest calls
 * JniSearch.analyzeFacilityByType once per entry of groupIds and concatenates the results in array
 * order.
 */
package com.norbetor.android.analysis.search.facility;

import com.norbetor.android.analysis.search.FMSearchAnalysisTable;
import com.norbetor.android.analysis.search.FMSearchRequest;

/**
 * 按设施类型分析设施请求
 *
 * @see FMSearchRequest
 * @see FMSearchAnalysisTable
 */
public class FMSearchFacilityByTypeRequest extends FMSearchRequest {

    /**
     * The array is kept by reference, so a caller who changes it after construction changes which
     * groups are searched.
     */
    private int[] groupIds;
    private long type;

    /**
     * 按设施类型在多个图层中搜索设施
     *
     * @param groupIds 图层id数组
     * @param type     设施类型
     */
    public FMSearchFacilityByTypeRequest(final int[] groupIds, final long type) {
        super(FMSearchAnalysisTable.FMFACILITY);
        this.groupIds = groupIds;
        this.type = type;
    }

    public int[] getGroupIds() {
        return groupIds;
    }

    public long getType() {
        return type;
    }

    /**
     * Setters let one request be reused, and the new values apply at the next
     * executeFMSearchRequest call.
     */
    public void setGroupIds(int[] groupIds) {
        this.groupIds = groupIds;
    }

    public void setType(long type) {
        this.type = type;
    }

}
