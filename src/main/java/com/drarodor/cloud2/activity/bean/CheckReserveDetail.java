/*
 * Serializable holder of five strings for one reservation's details; values are stored exactly as
 * given, so null means never set.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 接口数据的实体（字段与接口返回的名称一致）
 */
public class CheckReserveDetail implements Serializable {

    /**
     * ampm and examDate are separate fields, so a full date-and-half-day reading needs both.
     */
    private String ampm;
    private String examArea;
    private String examAttention;
    private String examDate;
    private String examName;

    public String getAmpm() {
        return ampm;
    }

    public void setAmpm(String ampm) {
        this.ampm = ampm;
    }

    public String getExamArea() {
        return examArea;
    }

    public void setExamArea(String examArea) {
        this.examArea = examArea;
    }

    /**
     * Free text of any length; the bean puts no limit on it.
     */
    public String getExamAttention() {
        return examAttention;
    }

    public void setExamAttention(String examAttention) {
        this.examAttention = examAttention;
    }

    public String getExamDate() {
        return examDate;
    }

    public void setExamDate(String examDate) {
        this.examDate = examDate;
    }

    public String getExamName() {
        return examName;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }
}
