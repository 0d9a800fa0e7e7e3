/*
 * Holds a phone-book name and number with value equality over both, so repeats can be found with
 * contains or dropped by a set.
 */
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

    /** The same name with the same number is one contact (the presenter drops such repeats). */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PhoneContactsInfo)) {
            return false;
        }
        PhoneContactsInfo other = (PhoneContactsInfo) o;
        // Objects.equals lets two null names, or two null numbers, count as equal, so a contact
        // with no number still matches its twin.
        return java.util.Objects.equals(name, other.name) && java.util.Objects.equals(phoneNumber, other.phoneNumber);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares, so equal contacts always produce the same
        // hash.
        return java.util.Objects.hash(name, phoneNumber);
    }
}
