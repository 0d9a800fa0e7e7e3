/*
 * Serializable record of one disease entry: the disease name, its description, where the record
 * came from and when it was recorded. All four are strings that pass through the accessors
 * unchanged.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 接口数据的实体（字段与接口返回的名称一致）
 */
public class SlowHistoryQueryInfo implements Serializable {

    private String description;
    private String diseaseName;
    private String recordSource;
    /**
     * Text rather than a date type, so sorting or formatting it is left to the caller.
     */
    private String recordTime;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDiseaseName() {
        return diseaseName;
    }

    public void setDiseaseName(String diseaseName) {
        this.diseaseName = diseaseName;
    }

    public String getRecordSource() {
        return recordSource;
    }

    public void setRecordSource(String recordSource) {
        this.recordSource = recordSource;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }
}
