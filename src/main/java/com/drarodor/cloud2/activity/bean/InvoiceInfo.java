/*
 * Holds four text values, amount, invoiceNum, invoiceTime and reimbursementAmount, each stored and
 * returned unchanged by its accessor pair; unset values read as null.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 接口数据的实体（字段与接口返回的名称一致）
 */
public class InvoiceInfo implements Serializable {

    /**
     * amount and reimbursementAmount are both text, so comparing or subtracting them requires
     * parsing first; the class never relates one to the other.
     */
    private String amount;
    private String invoiceNum;
    private String invoiceTime;
    private String reimbursementAmount;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getInvoiceNum() {
        return invoiceNum;
    }

    public void setInvoiceNum(String invoiceNum) {
        this.invoiceNum = invoiceNum;
    }

    public String getInvoiceTime() {
        return invoiceTime;
    }

    public void setInvoiceTime(String invoiceTime) {
        this.invoiceTime = invoiceTime;
    }

    public String getReimbursementAmount() {
        return reimbursementAmount;
    }

    public void setReimbursementAmount(String reimbursementAmount) {
        this.reimbursementAmount = reimbursementAmount;
    }
}
