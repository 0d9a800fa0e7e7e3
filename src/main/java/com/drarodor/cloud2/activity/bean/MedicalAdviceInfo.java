/*
 * Holds eight text values for one order entry, including administration, dosage, frequency and
 * start and stop times, each behind a plain getter and setter that store and return the value
 * unchanged.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 接口数据的实体（字段与接口返回的名称一致）
 */
public class MedicalAdviceInfo implements Serializable {

    private String administration;
    /**
     * dosage and dosageUnit are separate fields, so a shown amount needs both; dosage is text, so
     * numeric use requires parsing and can fail on null or empty input.
     */
    private String dosage;
    private String dosageUnit;
    private String frequency;
    private String orderClass;
    private String orderText;
    /**
     * Start and stop times are unparsed text; nothing here checks that stopDateTime follows
     * startDateTime, and stopDateTime stays null when never set.
     */
    private String startDateTime;
    private String stopDateTime;

    public String getAdministration() {
        return administration;
    }

    public void setAdministration(String administration) {
        this.administration = administration;
    }

    public String getDosage() {
        return dosage;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public String getDosageUnit() {
        return dosageUnit;
    }

    public void setDosageUnit(String dosageUnit) {
        this.dosageUnit = dosageUnit;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getOrderClass() {
        return orderClass;
    }

    public void setOrderClass(String orderClass) {
        this.orderClass = orderClass;
    }

    public String getOrderText() {
        return orderText;
    }

    public void setOrderText(String orderText) {
        this.orderText = orderText;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public String getStopDateTime() {
        return stopDateTime;
    }

    public void setStopDateTime(String stopDateTime) {
        this.stopDateTime = stopDateTime;
    }
}
