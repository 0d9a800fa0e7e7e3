/*
 * Request for model data whose name matches a keyword within the given floor group ids, bound to
 * the FMMODEL table; the keyword and ids stay replaceable through setters.
 */
package com.norbetor.android.analysis.search.model;

import com.norbetor.android.analysis.search.FMSearchAnalysisTable;
import com.norbetor.android.analysis.search.FMSearchRequest;

public class FMSearchModelByKeywordRequest extends FMSearchRequest {

    private String keyword;
    /**
     * Holds the caller's array reference, not a copy; a null keyword or null array is stored
     * without any check.
     */
    private int[] groupIds;

    public FMSearchModelByKeywordRequest(int[] groupIds, String keyword) {
        super(FMSearchAnalysisTable.FMMODEL);
        this.groupIds = groupIds;
        this.keyword = keyword;
    }

    public int[] getGroupIds() {
        return groupIds;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setGroupIds(int[] groupIds) {
        this.groupIds = groupIds;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
