/*
 * A Serializable bean of five String fields with getters and setters. The fields are protected,
 * not private, so a subclass can read and write them directly without the accessors. All of them
 * are null until set.
 */
package com.garnetia.imsdk.model.outrefer;

import java.io.Serializable;

/**
 * What a chat tile hands to the host app about the patient of the chat: Heren id, name, id card,
 * phone and gender.
 */
public class CommonRequestDto implements Serializable {

    protected String herenId;
    protected String patientName;
    protected String idCard;
    protected String cellphone;
    /**
     * Gender is free text; nothing here limits its values.
     */
    protected String gender;

    public String getHerenId() {
        return herenId;
    }

    public void setHerenId(String herenId) {
        this.herenId = herenId;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
