package com.garnetia.imsdk.util;

/**
 * Text rules of the IM screens.
 */
public class RegexUtils {

    /** An unread count as a badge shows it: the number, or "99+" above 99. */
    public static String showMessageNum(long num) {
        if (num <= 0) {
            return "";
        }
        return num > 99 ? "99+" : String.valueOf(num);
    }
}
