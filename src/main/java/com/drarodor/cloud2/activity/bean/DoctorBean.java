/*
 * Carries one doctor's schedule entry as strings: department, doctor identity and title,
 * appointment date and half-day, slot availability codes, and the expert-clinic fields for
 * hospital, platform and HIS ids, fee and specialty. The accessors only copy values in and out. No
 * field is parsed, checked or defaulted, so every getter returns null until its setter has run.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * Every field is a String, so default Java serialization covers the whole object; a new field that
 * is not serializable would need to be transient.
 */
public class DoctorBean implements Serializable {

    private String deptId;
    private String deptName;
    private String docId;
    private String docName;
    private String docTitle;
    /**
     * resDate is kept as raw text; no date format is checked or parsed in this class.
     */
    private String resDate;
    // 可以预约状态  3为无号 4时间过  2少于阀值   1 正常      0非当日挂号    -1非周期限制    -2可预约过期
    private String resTimeSign;
    /*
    *  上下午，0上午,1下午
    * */
    private String ampm;

    // 专家门诊排班 -------------------
    private String categor; //号别编码
    private String categorName; //号别名称
    private String dcotime; //就诊时间
    private String hosLevel; //医院等级
    private String hosName; //医院名称
    private String docPhoto; //医生头像
    private String hospitalId; //HIS医院ID
    private String hisDepartmentId; //HIS科室ID
    /**
     * The platform ids sit beside the HIS ids in hospitalId and hisDepartmentId; nothing here maps
     * one set to the other.
     */
    private String pltHosId; //平台方医院ID
    private String pltDocId; //平台方医生ID
    private String schemeId; //排班ID
    /**
     * jpin and qpin hold the doctor's pinyin initials and full pinyin as given; nothing here
     * derives them from docName.
     */
    private String jpin; //医生拼音首字母
    private String qpin; //医生拼音全拼
    /**
     * The fee is text, so a caller that needs a number must parse it and handle a null or
     * non-numeric value.
     */
    private String regFee; //医生挂号费
    private String sex; //医生性别
    private String masterDeptId; //主科室ID
    private String goodAt; //专长
    /**
     * The state codes are strings, so they must be compared with equals; for example,
     * "2".equals(getState()) also tolerates a null state, where calling equals on the state itself
     * would throw.
     */
    private String state; //状态 0停号-1暂约0暂停预约2正常约/余号少3约满无号
    private String specialtyId;
    /**
     * hosId and hospitalId are separate fields with their own accessors; setting one never updates
     * the other.
     */
    private String hosId;
    private String specialDisease;

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * The visit time is a separate string from resDate and ampm; none of the three is derived from
     * the others.
     */
    public String getDcotime() {
        return dcotime;
    }

    public void setDcotime(String dcotime) {
        this.dcotime = dcotime;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getDocTitle() {
        return docTitle;
    }

    public void setDocTitle(String docTitle) {
        this.docTitle = docTitle;
    }

    public String getGoodAt() {
        return goodAt;
    }

    public void setGoodAt(String goodAt) {
        this.goodAt = goodAt;
    }

    public String getHosId() {
        return hosId;
    }

    public void setHosId(String hosId) {
        this.hosId = hosId;
    }

    public String getHosLevel() {
        return hosLevel;
    }

    public void setHosLevel(String hosLevel) {
        this.hosLevel = hosLevel;
    }

    public String getHosName() {
        return hosName;
    }

    public void setHosName(String hosName) {
        this.hosName = hosName;
    }

    public String getDocPhoto() {
        return docPhoto;
    }

    public void setDocPhoto(String docPhoto) {
        this.docPhoto = docPhoto;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getSchemeId() {
        return schemeId;
    }

    public void setSchemeId(String schemeId) {
        this.schemeId = schemeId;
    }

    public String getResDate() {
        return resDate;
    }

    public void setResDate(String resDate) {
        this.resDate = resDate;
    }

    public String getResTimeSign() {
        return resTimeSign;
    }

    public void setResTimeSign(String resTimeSign) {
        this.resTimeSign = resTimeSign;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPltHosId() {
        return pltHosId;
    }

    public void setPltHosId(String pltHosId) {
        this.pltHosId = pltHosId;
    }

    public String getPltDocId() {
        return pltDocId;
    }

    public void setPltDocId(String pltDocId) {
        this.pltDocId = pltDocId;
    }

    public String getJpin() {
        return jpin;
    }

    public void setJpin(String jpin) {
        this.jpin = jpin;
    }

    public String getQpin() {
        return qpin;
    }

    public void setQpin(String qpin) {
        this.qpin = qpin;
    }

    /**
     * Returns the stored text unchanged, "0" or "1" by the field's comment; any other value is
     * passed through as is.
     */
    public String getAmpm() {
        return ampm;
    }

    public void setAmpm(String ampm) {
        this.ampm = ampm;
    }

    public String getCategor() {
        return categor;
    }

    public void setCategor(String categor) {
        this.categor = categor;
    }

    public String getCategorName() {
        return categorName;
    }

    public void setCategorName(String categorName) {
        this.categorName = categorName;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getHisDepartmentId() {
        return hisDepartmentId;
    }

    public void setHisDepartmentId(String hisDepartmentId) {
        this.hisDepartmentId = hisDepartmentId;
    }

    public String getRegFee() {
        return regFee;
    }

    public void setRegFee(String regFee) {
        this.regFee = regFee;
    }

    public String getMasterDeptId() {
        return masterDeptId;
    }

    public void setMasterDeptId(String masterDeptId) {
        this.masterDeptId = masterDeptId;
    }

    public String getSpecialtyId() {
        return specialtyId;
    }

    public void setSpecialtyId(String specialtyId) {
        this.specialtyId = specialtyId;
    }

    public String getSpecialDisease() {
        return specialDisease;
    }

    public void setSpecialDisease(String specialDisease) {
        this.specialDisease = specialDisease;
    }
}
