/*
 * Serializable record of one doctor returned by a search, with the doctor's ids, name, sex, title,
 * photo reference, specialty text and department. Every field is a String that is set and read
 * unchanged, with no parsing or checks.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 接口数据的实体（字段与接口返回的名称一致）
 */
public class SearchDocInfo implements Serializable {

    private String deptid;
    private String deptname;
    /**
     * Stored as whatever string was given; this class neither loads it nor validates it.
     */
    private String docPhoto;
    /**
     * docid and platDocId are two independent fields, and nothing here keeps them consistent with
     * each other.
     */
    private String docid;
    private String docname;
    /**
     * Plain text, not an enum or a flag, so callers compare it or display it as they need.
     */
    private String docsex;
    private String goodat;
    private String platDocId;
    private String title;

    public String getDeptid() {
        return deptid;
    }

    public void setDeptid(String deptid) {
        this.deptid = deptid;
    }

    public String getDeptname() {
        return deptname;
    }

    public void setDeptname(String deptname) {
        this.deptname = deptname;
    }

    public String getDocPhoto() {
        return docPhoto;
    }

    public void setDocPhoto(String docPhoto) {
        this.docPhoto = docPhoto;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getDocname() {
        return docname;
    }

    public void setDocname(String docname) {
        this.docname = docname;
    }

    public String getDocsex() {
        return docsex;
    }

    public void setDocsex(String docsex) {
        this.docsex = docsex;
    }

    public String getGoodat() {
        return goodat;
    }

    public void setGoodat(String goodat) {
        this.goodat = goodat;
    }

    public String getPlatDocId() {
        return platDocId;
    }

    public void setPlatDocId(String platDocId) {
        this.platDocId = platDocId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
