/*
 * Request for model data of one long type value within the given floor group ids, bound to the
 * FMMODEL table; setGroupId replaces the whole group id array.
 */
package com.norbetor.android.analysis.search.model;

import com.norbetor.android.analysis.search.FMSearchAnalysisTable;
import com.norbetor.android.analysis.search.FMSearchRequest;

/**
 * 根据类型查找模数据
 */
public class FMSearchModelByTypeRequest extends FMSearchRequest {

    private long type;
    /**
     * Holds the caller's array reference, not a copy, so edits to that array are seen by the
     * request.
     */
    private int[] groupIds;

    public FMSearchModelByTypeRequest(int[] groupIds, long type) {
        super(FMSearchAnalysisTable.FMMODEL);
        this.groupIds = groupIds;
        this.type = type;
    }

    public int[] getGroupIds() {
        return groupIds;
    }

    public long getType() {
        return this.type;
    }

    public void setGroupId(int[] groupIds) {
        this.groupIds = groupIds;
    }

    public void setType(long type) {
        this.type = type;
    }
}
