/*
 * Serializable holder of five strings for one reservation detail; the accessors only store and
 * return values, with no parsing or checks.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 接口数据的实体（字段与接口返回的名称一致）
 */
public class BedReserveDetail implements Serializable {

    private String appointmentContent;
    /**
     * Kept as raw text, so any date format is whatever the setter was given; parse it before
     * comparing or sorting.
     */
    private String appointmentDate;
    /**
     * appointmentPhone and deptPhone are independent; neither setter touches the other.
     */
    private String appointmentPhone;
    private String deptName;
    private String deptPhone;

    public String getAppointmentContent() {
        return appointmentContent;
    }

    public void setAppointmentContent(String appointmentContent) {
        this.appointmentContent = appointmentContent;
    }

    public String getAppointmentDate() {
        return appointmentDate;
    }

    public void setAppointmentDate(String appointmentDate) {
        this.appointmentDate = appointmentDate;
    }

    public String getAppointmentPhone() {
        return appointmentPhone;
    }

    public void setAppointmentPhone(String appointmentPhone) {
        this.appointmentPhone = appointmentPhone;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDeptPhone() {
        return deptPhone;
    }

    public void setDeptPhone(String deptPhone) {
        this.deptPhone = deptPhone;
    }
}
