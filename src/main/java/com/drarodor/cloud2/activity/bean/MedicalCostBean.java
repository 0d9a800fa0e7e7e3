/*
 * Pairs a costTypeName with a totalCost, both stored as text; the total is neither summed nor
 * parsed here, so it must be converted before arithmetic.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 接口数据的实体（字段与接口返回的名称一致）
 */
public class MedicalCostBean implements Serializable {

    private String costTypeName;
    private String totalCost;

    public String getCostTypeName() {
        return costTypeName;
    }

    public void setCostTypeName(String costTypeName) {
        this.costTypeName = costTypeName;
    }

    public String getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(String totalCost) {
        this.totalCost = totalCost;
    }
}
