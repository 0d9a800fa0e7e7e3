/*
 * Holds createTime, fee, hosId and hosName as text, each stored and returned unchanged by its
 * accessor pair.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 接口数据的实体（字段与接口返回的名称一致）
 */
public class PaymentData implements Serializable {

    private String createTime;
    /**
     * fee is text, so totals need parsing, which fails on null or non-numeric values; hosId and
     * hosName are never checked against each other.
     */
    private String fee;
    private String hosId;
    private String hosName;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getHosId() {
        return hosId;
    }

    public void setHosId(String hosId) {
        this.hosId = hosId;
    }

    public String getHosName() {
        return hosName;
    }

    public void setHosName(String hosName) {
        this.hosName = hosName;
    }
}
