/*
 * Groups a list of ScheduleInfo2 entries under a categorCode and categorName pair, with plain
 * accessors for all three.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 接口数据的实体（字段与接口返回的名称一致）
 */
public class ScheduleInfoExpand implements Serializable {

    private String categorName;
    private List<ScheduleInfo2> schemeList;
    private String categorCode;

    public String getCategorName() {
        return categorName;
    }

    public void setCategorName(String categorName) {
        this.categorName = categorName;
    }

    /**
     * Returns the stored list itself, not a copy, and null until setSchemeList is called;
     * serializing needs the list and its elements to be serializable.
     */
    public List<ScheduleInfo2> getSchemeList() {
        return schemeList;
    }

    public void setSchemeList(List<ScheduleInfo2> schemeList) {
        this.schemeList = schemeList;
    }

    public String getCategorCode() {
        return categorCode;
    }

    public void setCategorCode(String categorCode) {
        this.categorCode = categorCode;
    }
}
