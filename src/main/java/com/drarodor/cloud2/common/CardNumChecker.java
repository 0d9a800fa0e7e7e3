/*
 * Checks user input with fixed patterns: phone, password, name and card number. It also checks a
 * mainland ID number, including its weighted check character for the 18-digit form.
 */
package com.drarodor.cloud2.common;

import java.util.regex.Pattern;

/**
 * 输入校验：身份证、手机号、姓名、密码、卡号
 */
public class CardNumChecker {

    /**
     * The phone must be 11 digits starting with 1; it is trimmed before matching.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern PASSWORD = Pattern.compile("^[0-9A-Za-z]{6,16}$");
    /**
     * Name is matched untrimmed, so leading or trailing spaces count toward the 2 to 30 characters
     * allowed.
     */
    private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5·A-Za-z ]{2,30}$");
    private static final Pattern CARD_NUM = Pattern.compile("^[0-9A-Za-z]{1,30}$");
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /** 密码不是 6~16 位字母或数字 */
    public static boolean isIllegal(String password) {
        // Inverted sense: true means the password is rejected, and null counts as rejected.
        return password == null || !PASSWORD.matcher(password).matches();
    }

    public static boolean isPasswordInvalid(String password) {
        return isIllegal(password);
    }

    public static boolean isValidPhone(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    public static boolean isValidMobile(String phone) {
        return isValidPhone(phone);
    }

    public static boolean isValidName(String name) {
        return name != null && NAME.matcher(name).matches();
    }

    public static boolean isValidCardNum(String cardNum) {
        return cardNum != null && CARD_NUM.matcher(cardNum.trim()).matches();
    }

    /** 18 位身份证（含校验位）或 15 位旧号 */
    public static boolean isValidIdCard(String idCard) {
        if (idCard == null) {
            return false;
        }
        idCard = idCard.trim();
        // A 15-digit number is accepted on digits alone, with no date or check character test.
        if (idCard.length() == 15) {
            return StringUtil.isDigits(idCard);
        }
        if (idCard.length() != 18 || !StringUtil.isDigits(idCard.substring(0, 17))) {
            return false;
        }
        // A negative age from IdCardUtils.getAge rejects the number before the checksum runs.
        if (IdCardUtils.getAge(idCard) < 0) {
            return false;
        }
        int sum = 0;
        // Each of the first 17 digits is multiplied by the weight at the same index and the
        // products are summed.
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        // The sum mod 11 picks the expected last character. A sum of 145 gives 145 % 11 = 2, so
        // the last character must be 'X' or 'x'.
        return Character.toUpperCase(idCard.charAt(17)) == CHECK_CODES[sum % 11];
    }
}
