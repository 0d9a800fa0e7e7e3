/*
 * Serializable holder of twelve strings for one saved doctor entry, covering the doctor, the
 * department, the hospital and the id of the saved record itself; plain accessors with no checks.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 接口数据的实体（字段与接口返回的名称一致）
 */
public class CollectDocInfo implements Serializable {

    /**
     * depId and masterDeptId are separate fields; the bean keeps no link between them, so each
     * must be set on its own.
     */
    private String depId;
    private String depName;
    /**
     * docGood is free text with no length limit.
     */
    private String docGood;
    private String docId;
    private String docName;
    private String docTitle;
    /**
     * docphoto has a lower-case p unlike the other doc fields, and its accessors keep that
     * spelling: getDocphoto and setDocphoto.
     */
    private String docphoto;
    /**
     * hosId and hosName are both stored; the bean never checks that they match.
     */
    private String hosId;
    private String hosName;
    private String masterDeptId;
    private String specialtyId;
    /**
     * Nothing ties collectId to docId, so two beans may share a docId with different collectId
     * values.
     */
    private String collectId;

    public String getDepId() {
        return depId;
    }

    public void setDepId(String depId) {
        this.depId = depId;
    }

    public String getDepName() {
        return depName;
    }

    public void setDepName(String depName) {
        this.depName = depName;
    }

    public String getDocGood() {
        return docGood;
    }

    public void setDocGood(String docGood) {
        this.docGood = docGood;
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

    public String getDocTitle() {
        return docTitle;
    }

    public void setDocTitle(String docTitle) {
        this.docTitle = docTitle;
    }

    public String getDocphoto() {
        return docphoto;
    }

    public void setDocphoto(String docphoto) {
        this.docphoto = docphoto;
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

    public String getCollectId() {
        return collectId;
    }

    public void setCollectId(String collectId) {
        this.collectId = collectId;
    }
}
