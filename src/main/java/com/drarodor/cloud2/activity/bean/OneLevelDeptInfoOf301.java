/*
 * Holds a code and name with a nested ArrayList of DeptInfoOf301 entries; serializing it also
 * needs those entries to be serializable.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 接口数据的实体（字段与接口返回的名称一致）
 */
public class OneLevelDeptInfoOf301 implements Serializable {

    private String deptCode;
    private String deptName;
    private ArrayList<DeptInfoOf301> deptlist;

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes alter this object; it is
     * null until setDeptlist is called.
     */
    public ArrayList<DeptInfoOf301> getDeptlist() {
        return deptlist;
    }

    public void setDeptlist(ArrayList<DeptInfoOf301> deptlist) {
        this.deptlist = deptlist;
    }
}
