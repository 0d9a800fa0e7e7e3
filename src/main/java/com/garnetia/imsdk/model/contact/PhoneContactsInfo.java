package com.garnetia.imsdk.model.contact;

import java.io.Serializable;

/**
 * A contact of the phone book: name and number.
 */
public class PhoneContactsInfo implements Serializable {

    private String name;
    private String phoneNumber;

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
}
