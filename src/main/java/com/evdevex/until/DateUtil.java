/*
 * Parses and formats day (yyyy-MM-dd) and month (yyyy-MM) strings, moves them by one day or month,
 * and compares them. Every parse and format builds a new SimpleDateFormat, so calls share no
 * formatter. Text that fails to parse gives a fallback instead of a ParseException: shifts return
 * the input unchanged, getWeek and stringTolong return "", and compare_date returns 0.
 */
package com.evdevex.until;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期：日 yyyy-MM-dd，月 yyyy-MM
 */
public class DateUtil {
    private static final String DAY = "yyyy-MM-dd";
    private static final String MONTH = "yyyy-MM";
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, because Calendar numbers Sunday as 1.
     */
    private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    public static String getDateNow() {
        return format(new Date(), DAY);
    }

    public static String getMonthNow() {
        return format(new Date(), MONTH);
    }

    public static int getCuureaYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** 上个月 */
    public static String dateFormat(String month) {
        // Calendar carries the year, so January steps back to December of the year before.
        return shift(month, MONTH, Calendar.MONTH, -1);
    }

    /** 下个月 */
    public static String adddateFormat(String month) {
        return shift(month, MONTH, Calendar.MONTH, 1);
    }

    /** 前一天 */
    public static String dayFormat(String day) {
        // Days roll over month and year ends, so the first of a month steps back to the last day
        // of the month before.
        return shift(day, DAY, Calendar.DATE, -1);
    }

    /** 后一天 */
    public static String adddayFormat(String day) {
        return shift(day, DAY, Calendar.DATE, 1);
    }

    /** 星期几 */
    public static String getWeek(String date) {
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(parse(date, DAY));
        } catch (ParseException e) {
            return "";
        }
        // The result starts with a space, as in " 星期一".
        return " " + WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** a 晚于 b 为1，相同为0，早于为-1 */
    public static int compare_date(String a, String b) {
        try {
            // Either date failing to parse gives 0, the same as equal dates.
            return Integer.signum(parse(a, DAY).compareTo(parse(b, DAY)));
        } catch (ParseException e) {
            return 0;
        }
    }

    public static boolean isDate(String str, String pattern) {
        if (str == null) {
            return false;
        }
        try {
            // The formatter is lenient and ignores text after the match, so an out-of-range month
            // or trailing characters still return true.
            parse(str, pattern);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /** 日期的毫秒时间 */
    public static String stringTolong(String date) {
        try {
            // Milliseconds of midnight at the start of that day in the device time zone, as text.
            return String.valueOf(parse(date, DAY).getTime());
        } catch (ParseException e) {
            return "";
        }
    }

    private static String shift(String date, String pattern, int field, int amount) {
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(parse(date, pattern));
        } catch (ParseException e) {
            return date;
        }
        c.add(field, amount);
        return format(c.getTime(), pattern);
    }

    private static Date parse(String date, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
