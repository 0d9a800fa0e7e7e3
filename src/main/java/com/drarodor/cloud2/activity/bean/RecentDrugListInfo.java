/*
 * Holds nine text values for one record, covering drugName, drugDesc, amount, start and end times,
 * frequencyName, takeTimeName, takeWayName and recordSource, each behind a plain accessor pair
 * with no checks.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 接口数据的实体（字段与接口返回的名称一致）
 */
public class RecentDrugListInfo implements Serializable {

    /**
     * amount is text, so numeric use needs parsing and must handle null or empty values.
     */
    private String amount;
    private String drugDesc;
    private String drugName;
    /**
     * endTime and startTime are unparsed text; no order between them is enforced, and endTime
     * stays null if never set.
     */
    private String endTime;
    /**
     * frequencyName, takeTimeName and takeWayName are free text; this class maps none of them to
     * numbers or a fixed set of choices.
     */
    private String frequencyName;
    private String recordSource;
    private String startTime;
    private String takeTimeName;
    private String takeWayName;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDrugDesc() {
        return drugDesc;
    }

    public void setDrugDesc(String drugDesc) {
        this.drugDesc = drugDesc;
    }

    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getFrequencyName() {
        return frequencyName;
    }

    public void setFrequencyName(String frequencyName) {
        this.frequencyName = frequencyName;
    }

    public String getRecordSource() {
        return recordSource;
    }

    public void setRecordSource(String recordSource) {
        this.recordSource = recordSource;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getTakeTimeName() {
        return takeTimeName;
    }

    public void setTakeTimeName(String takeTimeName) {
        this.takeTimeName = takeTimeName;
    }

    public String getTakeWayName() {
        return takeWayName;
    }

    public void setTakeWayName(String takeWayName) {
        this.takeWayName = takeWayName;
    }
}
