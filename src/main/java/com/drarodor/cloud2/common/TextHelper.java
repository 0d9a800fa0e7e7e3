/*
 * Tells whether a string is non-null and non-empty, by way of StringUtils.
 */
package com.drarodor.cloud2.common;

/**
 * 文本判断
 */
public class TextHelper {

    public static boolean isNotEmpty(String s) {
        return StringUtils.isNotEmpty(s);
    }
}
