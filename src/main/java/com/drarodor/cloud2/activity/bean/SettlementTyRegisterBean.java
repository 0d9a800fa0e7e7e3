/*
 * Serializable record of a department name, a doctor name and a transaction number, with plain
 * accessors that do no checks.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 接口数据的实体（字段与接口返回的名称一致）
 */
public class SettlementTyRegisterBean implements Serializable {

    private String deptName;
    private String docName;
    /**
     * A string, so leading zeros or letters are kept as received and are not lost to numeric
     * parsing.
     */
    private String transactNo;

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getTransactNo() {
        return transactNo;
    }

    public void setTransactNo(String transactNo) {
        this.transactNo = transactNo;
    }
}
