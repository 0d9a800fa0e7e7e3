/*
 * Parses Chinese ID card numbers of 15 or 18 characters into gender, compact birth date and age in
 * whole years. Every method returns "" or -1 for input it cannot parse.
 */
package com.drarodor.cloud2.common;

import java.util.Calendar;

/**
 * 身份证号解析：性别 "1" 男 / "2" 女，年龄，出生日期
 */
public class IdCardUtils {

    /**
     * Only lengths 15 and 18 pass, and null fails.
     */
    private static boolean isValidLength(String idCard) {
        return idCard != null && (idCard.length() == 18 || idCard.length() == 15);
    }

    /** 18 位取第 17 位、15 位取末位，奇数为男 */
    public static String getGender(String idCard) {
        if (!isValidLength(idCard)) {
            return "";
        }
        // Both positions are the last digit of the sequence part.
        char c = idCard.length() == 18 ? idCard.charAt(16) : idCard.charAt(14);
        if (!Character.isDigit(c)) {
            return "";
        }
        // An odd digit gives "1" and an even one "2".
        return (c - '0') % 2 == 1 ? "1" : "2";
    }

    /** yyyyMMdd，无法解析时返回空串 */
    public static String getBirthDateCompact(String idCard) {
        if (!isValidLength(idCard)) {
            return "";
        }
        // A 15-digit number holds yyMMdd at 6 to 12, so "19" is put in front to make eight digits.
        String birth = idCard.length() == 18 ? idCard.substring(6, 14) : "19" + idCard.substring(6, 12);
        return StringUtil.isDigits(birth) ? birth : "";
    }

    /** 周岁，无法解析时返回 -1 */
    public static int getAge(String idCard) {
        String birth = getBirthDateCompact(idCard);
        if (birth.length() != 8) {
            return -1;
        }
        int year = Integer.parseInt(birth.substring(0, 4));
        int month = Integer.parseInt(birth.substring(4, 6));
        int day = Integer.parseInt(birth.substring(6, 8));
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - year;
        int m = now.get(Calendar.MONTH) + 1;
        // Age is the year difference, less one if this year's birthday has not come yet. With
        // birth month 6, day 15 and today month 6, day 10, one is taken off.
        if (m < month || (m == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        // A birth year after the current year gives a negative age, which becomes -1.
        return age < 0 ? -1 : age;
    }
}
