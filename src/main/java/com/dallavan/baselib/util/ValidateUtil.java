/*
 * A phone number is 11 digits starting with 1; an ID card is valid when IdCardUtil returns empty
 * error text.
 */
package com.dallavan.baselib.util;

import android.text.TextUtils;

/**
 * 校验工具
 */
public class ValidateUtil {
    public static boolean isPhone(String text) {
        return text != null && text.matches("1\\d{10}");
    }

    public static boolean isIdCard(String text) {
        return TextUtils.isEmpty(IdCardUtil.checkIdCard(text));
    }

    public static boolean isNullOrEmpty(String text) {
        return TextUtils.isEmpty(text);
    }
}
