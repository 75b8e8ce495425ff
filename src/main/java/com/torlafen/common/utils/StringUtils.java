/*
 * String and date helpers for input checks, display truncation and time formatting; the date
 * methods use isEmpty to reject null and blank input before parsing.
 */
package com.torlafen.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class StringUtils {

    /**
     * 是否为空（null 或只有空白）
     */
    public static boolean isEmpty(String str) {
        // Trims before measuring, so "  " counts as empty.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 是否为手机号（11位，1开头）
     */
    public static boolean isPhone(String mobile) {
        // The pattern needs a leading 1, a second digit from 3 to 9 and exactly 11 digits in
        // total; surrounding spaces make it fail.
        return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 字数
     */
    public static int countStringLength(String str) {
        return str == null ? 0 : str.length();
    }

    /**
     * 超过100个字时只显示前100个字
     */
    public static String getString100(String str) {
        return getSubString(str, 100);
    }

    /**
     * 超过12个字时只显示前12个字
     */
    public static String getString12(String str) {
        return getSubString(str, 12);
    }

    private static String getSubString(String str, int length) {
        if (str == null) {
            return "";
        }
        // "..." is added only when text was cut, so the result can be length + 3 characters: a
        // 15-character name through getString12 becomes 12 characters plus "...". Null gives "".
        return str.length() > length ? str.substring(0, length) + "..." : str;
    }

    /**
     * "1995-3-8" 转为 {1995, 3, 8}，取不到的部分为 null
     */
    public static Integer[] getDateStr2Int(String dateStr) {
        Integer[] dateInts = new Integer[3];
        if (!isEmpty(dateStr)) {
            String[] parts = dateStr.trim().split("-");
            // Parts beyond the third are ignored and a non-number part becomes null: "7-x-5-9"
            // gives {7, null, 5}.
            for (int i = 0; i < parts.length && i < 3; i++) {
                try {
                    dateInts[i] = Integer.valueOf(parts[i].trim());
                } catch (NumberFormatException e) {
                    dateInts[i] = null;
                }
            }
        }
        return dateInts;
    }

    /**
     * 年月，形如 "2024-03"（请求参数用）
     */
    public static String getYearMonth(Date date) {
        return new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(date);
    }

    /**
     * 年月，形如 "2024年03月"（显示用）
     */
    public static String getYearMonth1(Date date) {
        return new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(date);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 转为显示时间：今天显示 "HH:mm"，今年显示 "MM-dd"，更早显示 "yyyy-MM-dd"
     */
    public static String transformTime3(String timeStr) {
        if (isEmpty(timeStr)) {
            return "";
        }
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(timeStr);
        } catch (ParseException e) {
            // Text that does not match the pattern is returned unchanged.
            return timeStr;
        }
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTime(date);
        // Year is compared before day of year, so the same day-of-year in another year still shows
        // the full date; any time on today's date shows "HH:mm".
        if (now.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
        } else if (now.get(Calendar.DAY_OF_YEAR) != time.get(Calendar.DAY_OF_YEAR)) {
            return new SimpleDateFormat("MM-dd", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
    }
}
