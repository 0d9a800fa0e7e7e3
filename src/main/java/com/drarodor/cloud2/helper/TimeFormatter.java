/*
 * Formats the current time with the given SimpleDateFormat pattern and the Chinese locale, so
 * "HH:mm" gives a zero-padded hour and minute. A new formatter is made on each call.
 */
package com.drarodor.cloud2.helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 当前时间按给定格式输出
 */
public class TimeFormatter {

    public static String formatNow(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }
}
