/*
 * Serializable record of one department found by a search: its id, name and specialty id, all kept
 * as strings exactly as set, with null allowed and nothing validated.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 接口数据的实体（字段与接口返回的名称一致）
 */
public class SearchDeptInfo implements Serializable {

    private String deptid;
    private String deptname;
    /**
     * Kept as text like the other ids; nothing here checks it against any known value.
     */
    private String specialtyid;

    public String getDeptid() {
        return deptid;
    }

    public void setDeptid(String deptid) {
        this.deptid = deptid;
    }

    public String getDeptname() {
        return deptname;
    }

    public void setDeptname(String deptname) {
        this.deptname = deptname;
    }

    public String getSpecialtyid() {
        return specialtyid;
    }

    public void setSpecialtyid(String specialtyid) {
        this.specialtyid = specialtyid;
    }
}
