/*
 * Holds one sort name as a serializable bean with a plain getter and setter; the name is null
 * until set.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 接口数据的实体（字段与接口返回的名称一致）
 */
public class PhysicalExaminationSort implements Serializable {

    private String sortName;

    public String getSortName() {
        return sortName;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }
}
