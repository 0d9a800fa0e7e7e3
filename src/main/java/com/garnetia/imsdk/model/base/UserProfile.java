/*
 * Carries one user's IM profile for lists and choose pages. userType and selfSignature are two
 * names for one field, so setting either changes what both getters return. For example,
 * setSelfSignature with {"A":"2"} makes getUserType return that whole JSON text, not "2".
 */
package com.garnetia.imsdk.model.base;

import java.io.Serializable;

/**
 * What the IM knows of a user: the account, names, picture and the self-signature, which holds
 * the user type as {"A":"<type>"} (1 patient, 2 doctor), so userType and selfSignature are one
 * value.
 */
public class UserProfile implements Serializable {

    private String identifier;
    private String nickName;
    private String showName;
    private String faceUrl;
    private String userType;
    /**
     * Screen state kept beside the profile data; being non-transient, it is serialized too, so a
     * copy passed between screens keeps its tick.
     */
    private boolean isSelected;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    /** The self-signature, which carries the user type. */
    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getSelfSignature() {
        return userType;
    }

    public void setSelfSignature(String selfSignature) {
        this.userType = selfSignature;
    }

    /** Whether the user is ticked on a choose page. */
    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
