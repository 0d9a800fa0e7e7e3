/*
 * Serializable holder of seven strings describing one check appointment; every accessor is a plain
 * read or write with no conversion, so each field is null until its setter runs.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 接口数据的实体（字段与接口返回的名称一致）
 */
public class CheckAppointmentBean implements Serializable {

    /**
     * A status kept as text, so callers compare it by string value; no set of allowed values is
     * enforced here.
     */
    private String apptStatus;
    private String checkAmpm;
    private String checkDate;
    /**
     * checkNum is a String, not a number, so leading zeros survive and arithmetic needs an
     * explicit parse.
     */
    private String checkNum;
    private String checkTime;
    private String hosName;
    private String itemName;

    public String getApptStatus() {
        return apptStatus;
    }

    public void setApptStatus(String apptStatus) {
        this.apptStatus = apptStatus;
    }

    public String getCheckAmpm() {
        return checkAmpm;
    }

    public void setCheckAmpm(String checkAmpm) {
        this.checkAmpm = checkAmpm;
    }

    public String getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    public String getCheckNum() {
        return checkNum;
    }

    public void setCheckNum(String checkNum) {
        this.checkNum = checkNum;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public String getHosName() {
        return hosName;
    }

    public void setHosName(String hosName) {
        this.hosName = hosName;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
}
