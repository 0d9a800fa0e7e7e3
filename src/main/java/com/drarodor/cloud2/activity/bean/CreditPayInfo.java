/*
 * Serializable holder of three strings (a bind-sign URL, an insurance number and a status), with
 * plain accessors and no checks.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 接口数据的实体（字段与接口返回的名称一致）
 */
public class CreditPayInfo implements Serializable {

    private String bindSignUrl;
    private String medicalInsuranceNum;
    /**
     * status is free text; callers compare it by value, and it is null until set.
     */
    private String status;

    public String getBindSignUrl() {
        return bindSignUrl;
    }

    public void setBindSignUrl(String bindSignUrl) {
        this.bindSignUrl = bindSignUrl;
    }

    public String getMedicalInsuranceNum() {
        return medicalInsuranceNum;
    }

    public void setMedicalInsuranceNum(String medicalInsuranceNum) {
        this.medicalInsuranceNum = medicalInsuranceNum;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
