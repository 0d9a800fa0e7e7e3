/*
 * Serializable pair of a hospital name and a date string, both stored and returned exactly as set.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 接口数据的实体（字段与接口返回的名称一致）
 */
public class SettlementRegisterTyFatherBean implements Serializable {

    private String hosName;
    /**
     * Kept as text; no date parsing or format check happens here.
     */
    private String resDate;

    public String getHosName() {
        return hosName;
    }

    public void setHosName(String hosName) {
        this.hosName = hosName;
    }

    public String getResDate() {
        return resDate;
    }

    public void setResDate(String resDate) {
        this.resDate = resDate;
    }
}
