/*
 * Holds a phone-book contact's name and number plus two pinyin values set by whoever builds the
 * sorted list. All fields are plain, unchecked and may be null. Unlike PhoneContactsInfo, it keeps
 * identity equality, so two beans with equal fields stay distinct.
 */
package com.garnetia.imsdk.model.contact;

import java.io.Serializable;

/**
 * A phone-book contact with the pinyin of its name, for the sorted list.
 */
public class PersonBean implements Serializable {

    private String name;
    private String phoneNumber;
    private String pinYin;
    private String firstPinYin;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPinYin() {
        return pinYin;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    public String getFirstPinYin() {
        return firstPinYin;
    }

    public void setFirstPinYin(String firstPinYin) {
        this.firstPinYin = firstPinYin;
    }
}
