/*
 * A Serializable bean of three String fields with getters and setters and no checks. herenId and
 * patientId are held separately, and each stays null until it is set.
 */
package com.garnetia.imsdk.model.outrefer;

import java.io.Serializable;

/**
 * A referral as the host app answers it and a referral message carries it: the patient's name and ids.
 */
public class ReferenceRequestDto implements Serializable {

    private String name;
    private String herenId;
    private String patientId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHerenId() {
        return herenId;
    }

    public void setHerenId(String herenId) {
        this.herenId = herenId;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }
}
