/*
 * Holds four text values, num, clinical, itemCode and itemName, each with a plain accessor pair
 * that stores and returns it unchanged.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 接口数据的实体（字段与接口返回的名称一致）
 */
public class PhysicalDetailBean implements Serializable {

    /**
     * num is text, not a number, so sorting by it compares strings, where 10 comes before 9 unless
     * it is parsed first.
     */
    private String num;
    private String clinical;
    private String itemCode;
    private String itemName;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getClinical() {
        return clinical;
    }

    public void setClinical(String clinical) {
        this.clinical = clinical;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
}
