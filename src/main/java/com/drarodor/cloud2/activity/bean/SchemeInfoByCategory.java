/*
 * Serializable holder pairing a category name with its list of SchemeInfo entries, set and read
 * through plain accessors that do no checks.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 接口数据的实体（字段与接口返回的名称一致）
 */
public class SchemeInfoByCategory implements Serializable {

    private String categoryName;
    private ArrayList<SchemeInfo> schemeInfoArrayList;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public ArrayList<SchemeInfo> getSchemeInfoArrayList() {
        return schemeInfoArrayList;
    }

    /**
     * Stores the given list itself, not a copy, so the caller's later changes to it show here;
     * null is kept as is.
     */
    public void setSchemeInfoArrayList(ArrayList<SchemeInfo> schemeInfoArrayList) {
        this.schemeInfoArrayList = schemeInfoArrayList;
    }
}
