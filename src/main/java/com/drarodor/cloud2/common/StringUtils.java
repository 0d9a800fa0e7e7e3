/*
 * String checks that treat null as empty, plus two-decimal half-up formatting of amounts.
 */
package com.drarodor.cloud2.common;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 字符串工具类
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    /** 非空且不是 "null" */
    public static boolean hasText(String s) {
        // Text such as " NULL " counts as having no text.
        return isNotBlank(s) && !"null".equalsIgnoreCase(s.trim());
    }

    /** 金额保留两位小数 */
    public static String formatAmount(double amount) {
        // new BigDecimal(double) keeps the exact binary value, so 2.675 becomes "2.67", because
        // that double lies just below 2.675.
        return new BigDecimal(amount).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String formatMoney(double amount) {
        return formatAmount(amount);
    }

    public static String formatFloat(float value) {
        // Float.toString rounds from the shown decimal, so 2.675f becomes "2.68".
        return new BigDecimal(Float.toString(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
