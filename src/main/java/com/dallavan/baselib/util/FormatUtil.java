/*
 * Formatting helpers for money, counts, units and names; null units and empty names become empty
 * strings.
 */
package com.dallavan.baselib.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * 金额、数量等格式化
 */
public class FormatUtil {
    public static String formatMoney(double amount) {
        // Always two decimals with a dot: 3 gives 3.00.
        return String.format(Locale.CHINA, "%.2f", amount);
    }

    /** 2.0 gives "2", 1.5 gives "1.5" */
    public static String formatCount(double count) {
        // String.valueOf gives the short decimal form, so 0.1 stays 0.1 instead of BigDecimal's
        // full binary expansion; toPlainString avoids exponent notation such as 1E+2 for 100.0.
        return new BigDecimal(String.valueOf(count)).stripTrailingZeros().toPlainString();
    }

    public static String formatUnit(String unit) {
        return unit == null ? "" : unit;
    }

    public static String formatDoctorName(String name) {
        return TextUtils.isEmpty(name) ? "" : "（" + name + "）";
    }

    public static String replaceAll(String text, String target, String replacement) {
        // A null text gives an empty string.
        return StringUtils.replace(text, target, replacement);
    }
}
