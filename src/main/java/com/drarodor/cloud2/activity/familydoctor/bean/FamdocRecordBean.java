/*
 * Serializable record of one patient's name and a list of RecordItem entries; the list is stored
 * and returned by reference, never copied, and may be null.
 */
package com.drarodor.cloud2.activity.familydoctor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 接口数据的实体（字段与接口返回的名称一致）
 */
public class FamdocRecordBean implements Serializable {

    private String patientName;
    /**
     * Serializing this bean also needs every RecordItem in the list to be serializable.
     */
    private List<RecordItem> recordList;

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public List<RecordItem> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<RecordItem> recordList) {
        this.recordList = recordList;
    }
}
