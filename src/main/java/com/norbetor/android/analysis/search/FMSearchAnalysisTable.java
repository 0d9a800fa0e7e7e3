package com.norbetor.android.analysis.search;

/**
 * 目标筛选表格，由前端口指定。
 * 将目标表格的筛选结果作为封装然后返回，封装时将包含一此附加信息包括所属groupid及筛选结果
 * <br>
 * @see FMSearchAnalysisTable
 * @see FMSearchAnalyser
 * @see FMSearchRequest
 */
public enum FMSearchAnalysisTable {
    /**
     * 空表，除调试以外，不使用
     */
    NONE(0),
    /**
     * 模型表
     */
    FMMODEL(1),
    /**
     * 设施表
     */
    FMFACILITY(2);

    /**
     * Values are 0, 1 and 2. executeFMSearchRequest rejects NONE with an Error.
     */
    private int code;

    FMSearchAnalysisTable(final int code) {
        this.code = code;
    }

    public int getTable() {
        return code;
    }

}
