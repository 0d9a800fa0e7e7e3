/*
 * Serializable holder of one labTestName string, null until set; the accessors only store and
 * return it.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 接口数据的实体（字段与接口返回的名称一致）
 */
public class HealthReportInfo implements Serializable {

    private String labTestName;

    public String getLabTestName() {
        return labTestName;
    }

    public void setLabTestName(String labTestName) {
        this.labTestName = labTestName;
    }
}
