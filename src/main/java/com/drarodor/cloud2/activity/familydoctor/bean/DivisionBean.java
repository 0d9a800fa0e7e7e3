/*
 * Serializable area entry with a code, a display name and a selection flag.
 */
package com.drarodor.cloud2.activity.familydoctor.bean;

import java.io.Serializable;

/**
 * 接口数据的实体（字段与接口返回的名称一致）
 */
public class DivisionBean implements Serializable {

    /**
     * Stored verbatim as a string; no format is checked.
     */
    private String divisionCode;
    private String divisionName;
    /**
     * False until set; the bean does not enforce that only one division is selected.
     */
    private boolean selected;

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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
