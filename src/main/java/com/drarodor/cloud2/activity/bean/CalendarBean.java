/*
 * Serializable holder of date text, time text, a boolean readOnly and a String isSelected.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 接口数据的实体（字段与接口返回的名称一致）
 */
public class CalendarBean implements Serializable {

    private String dateStr;
    private String timeStr;
    /**
     * Primitive, so it is false until set; isSelected, being a String, is null until set and must
     * be compared by value.
     */
    private boolean readOnly;
    private String isSelected;

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Named getIsSelected, so bean-style lookups see a property called isSelected.
     */
    public String getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(String isSelected) {
        this.isSelected = isSelected;
    }
}
