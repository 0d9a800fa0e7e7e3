/*
 * Serializable holder of four strings for one reservation entry, with plain get and set accessors
 * and no validation.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 接口数据的实体（字段与接口返回的名称一致）
 */
public class CheckReserveBean implements Serializable {

    private String ampm;
    /**
     * An identifier kept as text; equality must use equals, since two beans with the same id are
     * still different objects.
     */
    private String examAppointmentId;
    private String examName;
    private String examTime;

    public String getAmpm() {
        return ampm;
    }

    public void setAmpm(String ampm) {
        this.ampm = ampm;
    }

    public String getExamAppointmentId() {
        return examAppointmentId;
    }

    public void setExamAppointmentId(String examAppointmentId) {
        this.examAppointmentId = examAppointmentId;
    }

    public String getExamName() {
        return examName;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public String getExamTime() {
        return examTime;
    }

    public void setExamTime(String examTime) {
        this.examTime = examTime;
    }
}
