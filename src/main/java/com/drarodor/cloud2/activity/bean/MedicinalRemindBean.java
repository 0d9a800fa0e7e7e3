/*
 * Holds one reminder setting as a mix of ints and strings: a startDate and durationDays span,
 * eight separate reminder time slots, usage fields, and int isRemind and isRead markers. Every
 * accessor stores or returns its value unchanged and no method ties the fields together, so
 * keeping frequency, slots and dates consistent rests with whoever fills the object.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 接口数据的实体（字段与接口返回的名称一致）
 */
public class MedicinalRemindBean implements Serializable {

    /**
     * int, so it reads 0 when never set; the setter accepts any value, zero or negative included,
     * and no end date is derived from it here.
     */
    private int durationDays;
    /**
     * isRemind is an int rather than a boolean, so its accessors are getIsRemind and setIsRemind;
     * an unset object reads 0 and no value range is enforced.
     */
    private int isRemind;
    private String medicinalName;
    /**
     * The eight reminder times are independent fields declared out of numeric order, with no array
     * behind them, so code handling every slot must name each one, and any slot may be null.
     */
    private String remindTimeEight;
    private String remindTimeFive;
    private String remindTimeFour;
    private String remindTimeOne;
    private String remindTimeSeven;
    private String remindTimeSix;
    private String remindTimeThree;
    private String remindTimeTwo;
    /**
     * Kept as raw text; startDate is never parsed or checked against durationDays.
     */
    private String startDate;
    /**
     * usableFrequency is an int while usableNumber is text; nothing links usableFrequency to how
     * many reminder slots are filled.
     */
    private int usableFrequency;
    private String usableNumber;
    private String usableStyle;
    /**
     * Same int convention as isRemind: reads 0 until set, with no range check.
     */
    private int isRead;

    public int getDurationDays() {
        return durationDays;
    }

    public void setDurationDays(int durationDays) {
        this.durationDays = durationDays;
    }

    public int getIsRemind() {
        return isRemind;
    }

    public void setIsRemind(int isRemind) {
        this.isRemind = isRemind;
    }

    public String getMedicinalName() {
        return medicinalName;
    }

    public void setMedicinalName(String medicinalName) {
        this.medicinalName = medicinalName;
    }

    public String getRemindTimeEight() {
        return remindTimeEight;
    }

    public void setRemindTimeEight(String remindTimeEight) {
        this.remindTimeEight = remindTimeEight;
    }

    public String getRemindTimeFive() {
        return remindTimeFive;
    }

    public void setRemindTimeFive(String remindTimeFive) {
        this.remindTimeFive = remindTimeFive;
    }

    public String getRemindTimeFour() {
        return remindTimeFour;
    }

    public void setRemindTimeFour(String remindTimeFour) {
        this.remindTimeFour = remindTimeFour;
    }

    public String getRemindTimeOne() {
        return remindTimeOne;
    }

    public void setRemindTimeOne(String remindTimeOne) {
        this.remindTimeOne = remindTimeOne;
    }

    public String getRemindTimeSeven() {
        return remindTimeSeven;
    }

    public void setRemindTimeSeven(String remindTimeSeven) {
        this.remindTimeSeven = remindTimeSeven;
    }

    public String getRemindTimeSix() {
        return remindTimeSix;
    }

    public void setRemindTimeSix(String remindTimeSix) {
        this.remindTimeSix = remindTimeSix;
    }

    public String getRemindTimeThree() {
        return remindTimeThree;
    }

    public void setRemindTimeThree(String remindTimeThree) {
        this.remindTimeThree = remindTimeThree;
    }

    public String getRemindTimeTwo() {
        return remindTimeTwo;
    }

    public void setRemindTimeTwo(String remindTimeTwo) {
        this.remindTimeTwo = remindTimeTwo;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public int getUsableFrequency() {
        return usableFrequency;
    }

    public void setUsableFrequency(int usableFrequency) {
        this.usableFrequency = usableFrequency;
    }

    public String getUsableNumber() {
        return usableNumber;
    }

    public void setUsableNumber(String usableNumber) {
        this.usableNumber = usableNumber;
    }

    public String getUsableStyle() {
        return usableStyle;
    }

    public void setUsableStyle(String usableStyle) {
        this.usableStyle = usableStyle;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
