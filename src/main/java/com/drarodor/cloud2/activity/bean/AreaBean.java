/*
 * Tree node holding division code, name and type strings, with listArea nesting child nodes of the
 * same class to any depth.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 接口数据的实体（字段与接口返回的名称一致）
 */
public class AreaBean implements Serializable {

    private String divisionCode;
    private String divisionName;
    private String divisionType;
    /**
     * Null for a leaf unless set; Java serialization walks it recursively, so the List
     * implementation must itself be Serializable.
     */
    private List<AreaBean> listArea;

    public String getDivisionCode() {
        return divisionCode;
    }

    public void setDivisionCode(String divisionCode) {
        this.divisionCode = divisionCode;
    }

    public String getDivisionName() {
        return divisionName;
    }

    public void setDivisionName(String divisionName) {
        this.divisionName = divisionName;
    }

    public String getDivisionType() {
        return divisionType;
    }

    public void setDivisionType(String divisionType) {
        this.divisionType = divisionType;
    }

    public List<AreaBean> getListArea() {
        return listArea;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through this bean.
     */
    public void setListArea(List<AreaBean> listArea) {
        this.listArea = listArea;
    }
}
