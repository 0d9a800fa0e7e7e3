/*
 * Base for search requests. Each subclass fixes the table it searches when it is constructed, and
 * getTable reads it back.
 */
package com.norbetor.android.analysis.search;

/**
 * 搜索请求基类，指明要分析的表
 *
 * @see FMSearchAnalyser#executeFMSearchRequest(FMSearchRequest)
 */
public abstract class FMSearchRequest {
    private final FMSearchAnalysisTable table;

    protected FMSearchRequest(FMSearchAnalysisTable table) {
        this.table = table;
    }

    public FMSearchAnalysisTable getTable() {
        return table;
    }
}
