/*
 * Holds one linked person as an int id plus five text fields, idCard, patienId, phone,
 * relationship and truename, each stored and returned unchanged by its accessor pair.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 接口数据的实体（字段与接口返回的名称一致）
 */
public class RelativePersonBean implements Serializable {

    /**
     * id is a primitive int, so an unset object reads 0 rather than null and cannot signal
     * absence.
     */
    private int id;
    private String idCard;
    private String patienId;
    private String phone;
    /**
     * relationship is free text, and no fixed set of values is checked here.
     */
    private String relationship;
    private String truename;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getPatienId() {
        return patienId;
    }

    public void setPatienId(String patienId) {
        this.patienId = patienId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }
}
