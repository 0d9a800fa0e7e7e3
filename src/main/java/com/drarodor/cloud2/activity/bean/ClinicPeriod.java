/*
 * Serializable holder of six strings for one time slot; start, end and point are kept as text and
 * never cross-checked, so an end before its start is stored as is.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 接口数据的实体（字段与接口返回的名称一致）
 */
public class ClinicPeriod implements Serializable {

    private String disNo;
    private String endTime;
    /**
     * numId and disNo are separate string fields; neither is derived from the other.
     */
    private String numId;
    private String startTime;
    /**
     * timeDesc is stored apart from startTime and endTime, so it can disagree with them.
     */
    private String timeDesc;
    private String timePoint;

    public String getDisNo() {
        return disNo;
    }

    public void setDisNo(String disNo) {
        this.disNo = disNo;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getNumId() {
        return numId;
    }

    public void setNumId(String numId) {
        this.numId = numId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getTimeDesc() {
        return timeDesc;
    }

    public void setTimeDesc(String timeDesc) {
        this.timeDesc = timeDesc;
    }

    public String getTimePoint() {
        return timePoint;
    }

    public void setTimePoint(String timePoint) {
        this.timePoint = timePoint;
    }
}
