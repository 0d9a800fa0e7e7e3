/*
 * Returns the gender for an ID number by passing it straight to IdCardUtils.
 */
package com.drarodor.cloud2.common;

/**
 * 身份证性别，同 {@link IdCardUtils#getGender}
 */
public class IdCardUtil {

    public static String getGender(String idCard) {
        return IdCardUtils.getGender(idCard);
    }
}
