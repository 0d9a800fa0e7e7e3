/*
 * Describes one doctor's schedule slot: the doctor, the department, the date and half-day, the
 * number counts, the fees and the slot state. Every field is a String, even counts and fees, so
 * code that needs numbers must parse them itself. The class is Serializable and has no logic
 * beyond accessors and toString.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field changes it, and copies serialized under the old shape then fail to load.
 */
public class ScheduleInfo2 implements Serializable {
    private String schId; // 排班号
    private String docId; // 挂号医生
    private String docName; // 医生姓名
    private String docSex; // 医生性别
    private String title; // 医生职称
    private String goodat; // 医生专长
    private String deptId; // 科室号
    private String deptName; // 科室名

    private String schDate; // 排班日期
    private String ampm; // 上午/下午
    /**
     * numCount and numRemain are text, so comparing them as strings orders counts of different
     * length wrongly; for example, "9" sorts after "10".
     */
    private String numCount; // 总号数
    private String numRemain; // 剩余号数
    private String categor; // 特诊标志
    private String categorName; // 号别名
    /**
     * regFee and fee are also text, so a total needs a parse first; string + would join them
     * instead, turning "5" and "10" into "510".
     */
    private String regFee; // 挂号费
    private String fee; //诊疗费
    /**
     * schState and schStateName are set separately, and nothing keeps them consistent.
     */
    private String schState; // 排班状态
    private String schStateName; // 排班状态
    /**
     * days is text as well, so callers must parse it before any date arithmetic.
     */
    private String days;  // 排班有效天数
    private String docPhoto;
    private String specialDisease;// 特色疾病
    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getSchId() {
        return schId;
    }

    public void setSchId(String schId) {
        this.schId = schId;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getDocSex() {
        return docSex;
    }

    public void setDocSex(String docSex) {
        this.docSex = docSex;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGoodat() {
        return goodat;
    }

    public void setGoodat(String goodat) {
        this.goodat = goodat;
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

    public String getSchDate() {
        return schDate;
    }

    public void setSchDate(String schDate) {
        this.schDate = schDate;
    }

    public String getAmpm() {
        return ampm;
    }

    public void setAmpm(String ampm) {
        this.ampm = ampm;
    }

    public String getNumCount() {
        return numCount;
    }

    public void setNumCount(String numCount) {
        this.numCount = numCount;
    }

    public String getNumRemain() {
        return numRemain;
    }

    public void setNumRemain(String numRemain) {
        this.numRemain = numRemain;
    }

    public String getCategor() {
        return categor;
    }

    public void setCategor(String categor) {
        this.categor = categor;
    }

    public String getRegFee() {
        return regFee;
    }

    public void setRegFee(String regFee) {
        this.regFee = regFee;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getSchState() {
        return schState;
    }

    public void setSchState(String schState) {
        this.schState = schState;
    }

    public String getSchStateName() {
        return schStateName;
    }

    public void setSchStateName(String schStateName) {
        this.schStateName = schStateName;
    }

    public String getDocPhoto() {
        return docPhoto;
    }

    public void setDocPhoto(String docPhoto) {
        this.docPhoto = docPhoto;
    }

    public String getCategorName() {
        return categorName;
    }

    public void setCategorName(String categorName) {
        this.categorName = categorName;
    }

	public String getSpecialDisease() {
		return specialDisease;
	}

	public void setSpecialDisease(String specialDisease) {
		this.specialDisease = specialDisease;
	}

    /**
     * Labels here differ from the field names in case and sometimes in wording (goodat appears as
     * docGood), and schStateName and specialDisease are left out, so searching log text by field
     * name may miss them.
     */
    @Override
    public String toString() {
        return "ScheduleInfo2{" +
                "schid='" + schId + '\'' +
                ", docid='" + docId + '\'' +
                ", docName='" + docName + '\'' +
                ", docSex='" + docSex + '\'' +
                ", title='" + title + '\'' +
                ", docGood='" + goodat + '\'' +
                ", deptid='" + deptId + '\'' +
                ", deptname='" + deptName + '\'' +
                ", schdate='" + schDate + '\'' +
                ", ampm='" + ampm + '\'' +
                ", numCount='" + numCount + '\'' +
                ", numremain='" + numRemain + '\'' +
                ", categor='" + categor + '\'' +
                ", categorName='" + categorName + '\'' +
                ", regFee='" + regFee + '\'' +
                ", fee='" + fee + '\'' +
                ", schstate='" + schState + '\'' +
                ", days='" + days + '\'' +
                ", docPhoto='" + docPhoto + '\'' +
                '}';
    }
}
