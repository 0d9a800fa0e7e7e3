/*
 * A Serializable bean filled by setters and read by getters, with no checks or defaults. Every
 * field is a String, so the type code is held as text and a missing value stays null.
 */
package com.garnetia.imsdk.model.organization;

import java.io.Serializable;

/**
 * A staff member of an organization (321008-321010): Heren id, name, type (1 patient, 2 doctor) and picture.
 */
public class OrgUser implements Serializable {

    private String herenId;
    private String displayName;
    /**
     * Held as a string; nothing in this class limits it to the codes given in the class comment.
     */
    private String userType;
    /**
     * The picture's address as given; this class doesn't load or check it.
     */
    private String imageUrl100;
    /**
     * The department and the title are display text only.
     */
    private String departmentName;
    private String titleName;

    public String getHerenId() {
        return herenId;
    }

    public void setHerenId(String herenId) {
        this.herenId = herenId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getImageUrl100() {
        return imageUrl100;
    }

    public void setImageUrl100(String imageUrl100) {
        this.imageUrl100 = imageUrl100;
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
