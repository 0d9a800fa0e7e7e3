/*
 * Gets an age from an ID card number by delegating to IdCardUtils.getAge.
 */
package com.drarodor.cloud2.helper;

import com.drarodor.cloud2.common.IdCardUtils;

/**
 * 身份证年龄，无法解析时为 -1
 */
public class IdCardHelper {

    public static int getAge(String idCard) {
        return IdCardUtils.getAge(idCard);
    }
}
