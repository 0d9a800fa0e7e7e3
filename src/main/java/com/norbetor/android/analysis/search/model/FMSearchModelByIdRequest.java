/*
 * Request for model data by fid within a set of floor group ids, bound to the FMMODEL table; both
 * values can be replaced after construction through the setters.
 */
package com.norbetor.android.analysis.search.model;

import com.norbetor.android.analysis.search.FMSearchAnalysisTable;
import com.norbetor.android.analysis.search.FMSearchRequest;

public class FMSearchModelByIdRequest extends FMSearchRequest {

    private String fid;
    /**
     * Holds the caller's array reference, not a copy, so later changes to that array show through
     * getGroupIds.
     */
    private int[] groupIds;

    public FMSearchModelByIdRequest(int[] groupIds, String fid) {
        super(FMSearchAnalysisTable.FMMODEL);
        this.groupIds = groupIds;
        this.fid = fid;
    }

    public String getFID() {
        return fid;
    }

    public int[] getGroupIds() {
        return groupIds;
    }

    public void setFID(String fid) {
        this.fid = fid;
    }

    public void setGroupIds(int[] groupIds) {
        this.groupIds = groupIds;
    }
}
