/*
 * Serializable holder for a doctor's hospital, department and title strings, handed to the QR code
 * screen through QrcodeGenerateView.showDoctorInfo; the fields start null and the accessors only
 * read and write them.
 */
package com.garnetia.imsdk.service.bean;

import java.io.Serializable;

/**
 * A doctor's workplace as the QR code page shows it.
 */
public class DoctorInfo implements Serializable {

    private String hospitalName;
    private String departmentName;
    private String titleName;

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }
}
