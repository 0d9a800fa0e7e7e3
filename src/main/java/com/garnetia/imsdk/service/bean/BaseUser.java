/*
 * Plain serializable carrier for one user's profile as the IM service returns it; every field is a
 * String that stays null until its setter runs, and each accessor only reads or writes its field,
 * with no checks or conversion. No serialVersionUID is declared, so Java derives one from the
 * class shape, and adding or renaming a field makes earlier serialized copies unreadable.
 */
package com.garnetia.imsdk.service.bean;

import java.io.Serializable;

/**
 * A Heren user as the IM service answers it (321003, 321004): ids, names, picture, type (1 patient, 2 doctor), workplace and the patient's papers.
 */
public class BaseUser implements Serializable {

    /**
     * The class defines no equals or hashCode, so two instances holding the same herenId are still
     * unequal objects.
     */
    private String herenId;
    private String userName;
    private String legalName;
    private String displayName;
    private String imageUrl;
    /**
     * Held as text, so code that checks the type compares strings, not ints.
     */
    private String userType;
    private String gender;
    private String idCard;
    private String cellphone;
    /**
     * These three workplace fields have the same names and types as those of DoctorInfo, which
     * carries nothing else.
     */
    private String hospitalName;
    private String departmentName;
    private String titleName;
    /**
     * A String as well, not a boolean; whatever text is set is kept unchanged.
     */
    private String isFriend;

    public String getHerenId() {
        return herenId;
    }

    public void setHerenId(String herenId) {
        this.herenId = herenId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLegalName() {
        return legalName;
    }

    public void setLegalName(String legalName) {
        this.legalName = legalName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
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

    public String getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(String isFriend) {
        this.isFriend = isFriend;
    }
}
