/*
 * Holds a patient's queue status for one clinic visit: the number now being called, the patient's
 * own number, department, doctor, hospital, visit date and half-day, and how many people wait
 * ahead. Every field except beforeNum is a String, and only getDocName turns null into "".
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 我的叫号信息
 */

public class MyCallNumBean {

    /**
     * Both numbers are strings, so comparing them or counting the gap between them needs parsing
     * by the caller; beforeNum carries the waiting count as an int instead.
     */
    private String curNum;//当前叫号
    private String no;//排队号
    private String departName;//科室名称
    private String docName;//接诊医生
    private String hosName;//医院名称
    private String hosId;//医院id
    private String udateTime;//更新时间
    private String docTime;//出诊时间
    private String timedesc;//上下午
    private String visitDate;//出诊日期
    /**
     * An int that was never set reads as 0, the same value as nobody waiting.
     */
    private int beforeNum;//排队等待人数
    private String ampm;

    public String getTimedesc() {
        return timedesc;
    }

    public void setTimedesc(String timedesc) {
        this.timedesc = timedesc;
    }

    public String getVisitDate() {
        return visitDate;
    }

    public void setVisitDate(String visitDate) {
        this.visitDate = visitDate;
    }

    public int getBeforeNum() {
        return beforeNum;
    }

    public void setBeforeNum(int beforeNum) {
        this.beforeNum = beforeNum;
    }

    public String getAmpm() {
        return ampm;
    }

    public void setAmpm(String ampm) {
        this.ampm = ampm;
    }

    public String getCurNum() {
        return curNum;
    }

    public void setCurNum(String curNum) {
        this.curNum = curNum;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    /**
     * Only null becomes ""; an empty string passes through unchanged, so the result can be handed
     * straight to setText.
     */
    public String getDocName() {
        if (docName == null) {
            return "";
        }
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getHosName() {
        return hosName;
    }

    public void setHosName(String hosName) {
        this.hosName = hosName;
    }

    public String getHosId() {
        return hosId;
    }

    public void setHosId(String hosId) {
        this.hosId = hosId;
    }


    public String getUdateTime() {
        return udateTime;
    }

    public void setUdateTime(String udateTime) {
        this.udateTime = udateTime;
    }

    public String getDocTime() {
        return docTime;
    }

    public void setDocTime(String docTime) {
        this.docTime = docTime;
    }
}
