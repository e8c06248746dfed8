/*
 * Static string helpers for masking, truncation, blank checks, number-shape checks and
 * replacement.
 */
package com.dallavan.baselib.util;

import android.text.TextUtils;

/**
 * 字符串工具
 */
public class StringUtils {
    /** keeps the first 3 and last 4 characters, e.g. 138****5678 */
    public static String mask(String text) {
        // Seven or fewer characters are returned unmasked, because the kept ends would otherwise
        // overlap.
        if (text == null || text.length() <= 7) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.substring(0, 3));
        // Adds one star for each character beyond the seventh, so the length is kept: 11
        // characters give 3 + 4 stars + 4.
        for (int i = 7; i < text.length(); i++) {
            sb.append('*');
        }
        return sb.append(text.substring(text.length() - 4)).toString();
    }

    public static String truncate(String text, int length) {
        if (text == null || text.length() <= length) {
            return text;
        }
        // The ellipsis is added on top, so the result has length + 3 characters.
        return text.substring(0, length) + "...";
    }

    public static boolean isEmpty(String text) {
        // Whitespace-only text also counts as empty.
        return TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim());
    }

    /** 15 digits, or 17 digits and a digit or X */
    public static boolean isCardNumber(String text) {
        // matches requires the whole text to match, so surrounding spaces fail.
        return text != null && text.matches("\\d{15}|\\d{17}[\\dXx]");
    }

    public static boolean isMobileNumber(String text) {
        return ValidateUtil.isPhone(text);
    }

    public static String replace(String text, String target, String replacement) {
        // A null text gives an empty string rather than null.
        return text == null ? "" : text.replace(target, replacement);
    }
}
