/*
 * Date helpers built on SimpleDateFormat with the China locale. Every method except the shared
 * DATE_FORMAT field creates a fresh formatter per call. Text dates use yyyy-MM-dd, whose
 * zero-padded fields make string order match date order.
 */
package com.dallavan.baselib.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {
    public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private static final String DISPLAY_PATTERN = "yyyy-MM-dd HH:mm";
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, because Sunday is 1 and Saturday is 7.
     */
    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /** null when the text does not match the pattern */
    public static Date parse(String pattern, String text) {
        try {
            // SimpleDateFormat is lenient by default, so a month of 13 rolls over into January of
            // the next year instead of failing; IdCardUtil catches this by reformatting.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String format(String pattern, long time) { return format(new Date(time), pattern); }

    public static String format(long time) { return format(DISPLAY_PATTERN, time); }

    public static String format(Date date) { return format(date, DISPLAY_PATTERN); }

    public static String formatDate(Date date) { return format(date, "yyyy-MM-dd"); }

    public static String getWeekDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Example: a Wednesday has DAY_OF_WEEK 4, index 3, which is 周三.
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** yyyy-MM-dd strictly before today */
    public static boolean isBeforeToday(String date) {
        // Plain string comparison works because year, month and day are fixed-width and ordered
        // from largest to smallest unit; any other text format would give wrong results.
        return date != null && date.compareTo(getToday()) < 0;
    }

    public static String toDisplayDate(long time) { return format("yyyy-MM-dd", time); }

    public static long toServerDate(String date) {
        Date parsed = parse("yyyy-MM-dd", date);
        // Unparseable or null input gives 0, the epoch, rather than an error.
        return parsed == null ? 0 : parsed.getTime();
    }

    public static String convertFormat(String text, String fromPattern, String toPattern) {
        Date date = parse(fromPattern, text);
        // Unparseable or null input gives an empty string.
        return date == null ? "" : format(date, toPattern);
    }

    /**
     * Based on the device clock and default time zone.
     */
    public static String getToday() { return format(new Date(), "yyyy-MM-dd"); }

    /** the date one month before the given yyyy-MM-dd end date */
    public static String getBeginDate(String end) {
        Calendar calendar = Calendar.getInstance();
        // end must be a valid yyyy-MM-dd date, because a null from parse cannot be given to
        // setTime.
        calendar.setTime(parse("yyyy-MM-dd", end));
        // Calendar clamps a day that does not exist in the earlier month: a 31st goes back to the
        // 30th when the previous month has 30 days.
        calendar.add(Calendar.MONTH, -1);
        return format(calendar.getTime(), "yyyy-MM-dd");
    }
}
