/*
 * Holds six item-level text values with plain accessor pairs; each value is stored and returned
 * exactly as given, with no parsing or validation.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 接口数据的实体（字段与接口返回的名称一致）
 */
public class InvoiceDetails implements Serializable {

    /**
     * itemAmount, itemCost and ownPayRate are strings, so any arithmetic on them needs an explicit
     * parse that can fail on null, empty or non-numeric text.
     */
    private String itemAmount;
    private String itemCost;
    private String itemName;
    /**
     * Spelled itemTyep, and getItemTyep and setItemTyep follow that spelling, so renaming the
     * field means renaming both accessors.
     */
    private String itemTyep;
    private String ownPayRate;
    private String unit;

    public String getItemAmount() {
        return itemAmount;
    }

    public void setItemAmount(String itemAmount) {
        this.itemAmount = itemAmount;
    }

    public String getItemCost() {
        return itemCost;
    }

    public void setItemCost(String itemCost) {
        this.itemCost = itemCost;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemTyep() {
        return itemTyep;
    }

    public void setItemTyep(String itemTyep) {
        this.itemTyep = itemTyep;
    }

    public String getOwnPayRate() {
        return ownPayRate;
    }

    public void setOwnPayRate(String ownPayRate) {
        this.ownPayRate = ownPayRate;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
