/*
 * Holds one entry as thirteen text values, covering categor and categorName, deptId and deptName,
 * docName, fee and regFee, resDate, resTimeSign, schStateName, schemeId, img and extend, plus an
 * int index; every accessor stores and returns its value unchanged.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 接口数据的实体（字段与接口返回的名称一致）
 */
public class SchemeInfo implements Serializable {

    /**
     * categor and categorName are separate strings; nothing checks that the name belongs to the
     * code.
     */
    private String categor;
    private String categorName;
    private String deptId;
    private String deptName;
    private String docName;
    /**
     * extend is free text that this class never reads or interprets.
     */
    private String extend;
    /**
     * fee and regFee are both text; the class neither parses nor sums them, so arithmetic must
     * parse each and handle null or empty values.
     */
    private String fee;
    private String img;
    private String regFee;
    /**
     * resDate and resTimeSign are raw text with no date parsing, so ordering by resDate compares
     * strings.
     */
    private String resDate;
    private String resTimeSign;
    private String schStateName;
    private String schemeId;
    /**
     * index is a primitive int, so it reads 0 until set and cannot be null; it matches no list
     * position unless set to.
     */
    private int index;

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

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getRegFee() {
        return regFee;
    }

    public void setRegFee(String regFee) {
        this.regFee = regFee;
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

    public String getSchStateName() {
        return schStateName;
    }

    public void setSchStateName(String schStateName) {
        this.schStateName = schStateName;
    }

    public String getSchemeId() {
        return schemeId;
    }

    public void setSchemeId(String schemeId) {
        this.schemeId = schemeId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
