/*
 * Serializable holder for two profile page URLs, one for patients and one for doctors. Both stay
 * null until their setters are called.
 */
package com.garnetia.imsdk.config;

import java.io.Serializable;

public class MBIMURLConfig implements Serializable {

    private String patient_profile_url;

    private String doctor_profile_url;



    public String getPatient_profile_url() {
        return patient_profile_url;
    }

    public void setPatient_profile_url(String patient_profile_url) {
        this.patient_profile_url = patient_profile_url;
    }

    public String getDoctor_profile_url() {
        return doctor_profile_url;
    }

    public void setDoctor_profile_url(String doctor_profile_url) {
        this.doctor_profile_url = doctor_profile_url;
    }
}
