/*
 * Validates an 18-character ID number in three steps: shape, then the birth date in characters
 * 7–14, then the weighted check digit. It returns the first failure's message. getBirthday and
 * getGender read fixed positions and need at least 14 and 17 characters.
 */
package com.dallavan.baselib.util;

import java.util.Date;

/**
 * 居民身份证号码校验（18位）
 */
public class IdCardUtil {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /** the error text, empty when the number is valid */
    public static String checkIdCard(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            return "身份证号码应为18位";
        }
        String birthday = getBirthday(idCard);
        Date date = DateUtils.parse("yyyy-MM-dd", birthday);
        // Reformatting catches dates that lenient parsing shifted: a month of 13 parses but
        // reformats to different text. The birth date must also be strictly before today.
        if (date == null || !DateUtils.format(date, "yyyy-MM-dd").equals(birthday) || !DateUtils.isBeforeToday(birthday)) {
            return "身份证号码出生日期有误";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Each of the first 17 digits is multiplied by its weight from WEIGHTS and summed.
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        // The sum modulo 11 indexes CHECK_CODES: remainder 0 needs 1, and remainder 2 needs X. A
        // lowercase x is accepted because of toUpperCase.
        if (CHECK_CODES.charAt(sum % 11) != Character.toUpperCase(idCard.charAt(17))) {
            return "身份证号码校验位有误";
        }
        return "";
    }

    /** yyyy-MM-dd */
    public static String getBirthday(String idCard) {
        return idCard.substring(6, 10) + "-" + idCard.substring(10, 12) + "-" + idCard.substring(12, 14);
    }

    /** "男" for an odd 17th digit, else "女" */
    public static String getGender(String idCard) {
        return (idCard.charAt(16) - '0') % 2 == 1 ? "男" : "女";
    }
}
