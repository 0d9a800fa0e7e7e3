/*
 * Holds a month with a hospital id and name as three independent text fields; nothing links hosId
 * to hosName, so whoever fills the object must keep them consistent, and unset fields read null.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 接口数据的实体（字段与接口返回的名称一致）
 */
public class HospitalizationBillMonthBean implements Serializable {

    private String hosId;
    private String hosName;
    private String month;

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

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }
}
