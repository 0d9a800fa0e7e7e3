/*
 * Serializable holder for one cost line, mixing string fields with a double subCost and a boolean
 * checkPartPay; the accessors store and return values unchanged.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 接口数据的实体（字段与接口返回的名称一致）
 */
public class CostBean implements Serializable {

    private String applyNo;
    /**
     * listObject is a String, not a list; the caller must parse any structure inside it.
     */
    private String listObject;
    /**
     * A double, so sums pick up binary rounding: 0.1 + 0.2 gives 0.30000000000000004; round or use
     * BigDecimal before showing totals.
     */
    private double subCost;
    private String subCostTypeName;
    private String subId;
    /**
     * Primitive boolean, false until setCheckPartPay(true) runs.
     */
    private boolean checkPartPay;
    /**
     * amount is a String while subCost is a double; the bean never checks that they agree.
     */
    private String amount;
    private String itemSpec;
    /**
     * subCostTypeCode and subCostTypeName are kept separately; changing one leaves the other as it
     * was.
     */
    private String subCostTypeCode;
    private String units;

    public String getApplyNo() {
        return applyNo;
    }

    public void setApplyNo(String applyNo) {
        this.applyNo = applyNo;
    }

    public String getListObject() {
        return listObject;
    }

    public void setListObject(String listObject) {
        this.listObject = listObject;
    }

    public double getSubCost() {
        return subCost;
    }

    public void setSubCost(double subCost) {
        this.subCost = subCost;
    }

    public String getSubCostTypeName() {
        return subCostTypeName;
    }

    public void setSubCostTypeName(String subCostTypeName) {
        this.subCostTypeName = subCostTypeName;
    }

    public String getSubId() {
        return subId;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public boolean isCheckPartPay() {
        return checkPartPay;
    }

    public void setCheckPartPay(boolean checkPartPay) {
        this.checkPartPay = checkPartPay;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getItemSpec() {
        return itemSpec;
    }

    public void setItemSpec(String itemSpec) {
        this.itemSpec = itemSpec;
    }

    public String getSubCostTypeCode() {
        return subCostTypeCode;
    }

    public void setSubCostTypeCode(String subCostTypeCode) {
        this.subCostTypeCode = subCostTypeCode;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }
}
