/*
 * Pairs a day value with its cost, both kept as text exactly as set; no number or date parsing
 * happens here, and unset fields stay null.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 接口数据的实体（字段与接口返回的名称一致）
 */
public class HospitalizationBillDayBean implements Serializable {

    private String cost;
    private String day;

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }
}
