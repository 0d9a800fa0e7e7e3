/*
 * Serializable package entry with an id, a name, detail text, an item id and a yearly cost, plus a
 * selected flag that starts false.
 */
package com.drarodor.cloud2.activity.familydoctor.bean;

import java.io.Serializable;

/**
 * 接口数据的实体（字段与接口返回的名称一致）
 */
public class ComboBean implements Serializable {

    private String comboId;
    private String comboName;
    private String detail;
    private String itemId;
    /**
     * Floating point like the other fees, so exact money sums can pick up rounding error.
     */
    private double yearCost;
    /**
     * Defaults to false on a new bean; selecting one bean does not clear others, so any
     * single-choice rule must be kept by the caller.
     */
    private boolean selected;

    public String getComboId() {
        return comboId;
    }

    public void setComboId(String comboId) {
        this.comboId = comboId;
    }

    public String getComboName() {
        return comboName;
    }

    public void setComboName(String comboName) {
        this.comboName = comboName;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public double getYearCost() {
        return yearCost;
    }

    public void setYearCost(double yearCost) {
        this.yearCost = yearCost;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
