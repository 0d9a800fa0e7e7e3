/*
 * Serializable holder for one expense item line, every field a String stored as given.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 接口数据的实体（字段与接口返回的名称一致）
 */
public class DailyExpenseChildBean implements Serializable {

    private String costName;
    /**
     * Parse before doing arithmetic: new BigDecimal("2") works, but a null field throws
     * NullPointerException.
     */
    private String quantity;
    private String unit;
    /**
     * Numbers are held as text; the bean never checks that valuationAmount equals quantity ×
     * unitPrice, e.g. 2 × 3.50 = 7.00.
     */
    private String unitPrice;
    private String valuationAmount;

    public String getCostName() {
        return costName;
    }

    public void setCostName(String costName) {
        this.costName = costName;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getValuationAmount() {
        return valuationAmount;
    }

    public void setValuationAmount(String valuationAmount) {
        this.valuationAmount = valuationAmount;
    }
}
