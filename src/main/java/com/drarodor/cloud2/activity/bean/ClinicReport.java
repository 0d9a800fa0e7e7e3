/*
 * Serializable holder of twenty strings for one clinic report record, covering the visit, the
 * hospital, the patient, the fee and a QR value; the accessors store and return values unchanged.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 接口数据的实体（字段与接口返回的名称一致）
 */
public class ClinicReport implements Serializable {

    private String ampm;
    private String deptName;
    private String docName;
    private String hosId;
    private String hosName;
    /**
     * id is one of several identifier strings here, alongside hosId; this class never links the
     * two.
     */
    private String id;
    /**
     * lat and lng are text; Double.parseDouble turns "39.9" into 39.9 but throws
     * NullPointerException if the field was never set.
     */
    private String lat;
    private String lng;
    /**
     * queueNum is text, so "010" keeps its leading zero; parse it to a number before comparing
     * order.
     */
    private String queueNum;
    /**
     * reportFlag is free text; this bean enforces no set of accepted values.
     */
    private String reportFlag;
    private String reportNotice;
    private String timeDesc;
    private String visitDate;
    /**
     * age is text rather than an int, so any unit or suffix given to the setter is kept.
     */
    private String age;
    private String categorName;
    /**
     * fee is a String, so sums need parsing; new BigDecimal("12.50") keeps both decimals exactly.
     */
    private String fee;
    private String patName;
    /**
     * qrCode and qrValue are independent fields; setting one leaves the other null unless it was
     * set too.
     */
    private String qrCode;
    private String qrValue;
    /**
     * sex is stored as given; no mapping to a fixed set of values happens here.
     */
    private String sex;

    public String getAmpm() {
        return ampm;
    }

    public void setAmpm(String ampm) {
        this.ampm = ampm;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getHosId() {
        return hosId;
    }

    public void setHosId(String hosId) {
        this.hosId = hosId;
    }

    public String getHosName() {
        return hosName;
    }

    public void setHosName(String hosName) {
        this.hosName = hosName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getQueueNum() {
        return queueNum;
    }

    public void setQueueNum(String queueNum) {
        this.queueNum = queueNum;
    }

    public String getReportFlag() {
        return reportFlag;
    }

    public void setReportFlag(String reportFlag) {
        this.reportFlag = reportFlag;
    }

    public String getReportNotice() {
        return reportNotice;
    }

    public void setReportNotice(String reportNotice) {
        this.reportNotice = reportNotice;
    }

    public String getTimeDesc() {
        return timeDesc;
    }

    public void setTimeDesc(String timeDesc) {
        this.timeDesc = timeDesc;
    }

    public String getVisitDate() {
        return visitDate;
    }

    public void setVisitDate(String visitDate) {
        this.visitDate = visitDate;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getCategorName() {
        return categorName;
    }

    public void setCategorName(String categorName) {
        this.categorName = categorName;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getPatName() {
        return patName;
    }

    public void setPatName(String patName) {
        this.patName = patName;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getQrValue() {
        return qrValue;
    }

    public void setQrValue(String qrValue) {
        this.qrValue = qrValue;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
