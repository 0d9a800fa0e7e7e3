/*
 * Serializable record tying a department id and name to a transaction number, all plain strings
 * with unchecked accessors.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 接口数据的实体（字段与接口返回的名称一致）
 */
public class VisitCenterTransactNumBean implements Serializable {

    private String deptId;
    private String deptName;
    /**
     * Kept as text so its exact form is preserved; no numeric parsing happens here.
     */
    private String transactNo;

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getTransactNo() {
        return transactNo;
    }

    public void setTransactNo(String transactNo) {
        this.transactNo = transactNo;
    }
}
