/*
 * Formats millisecond times and derives an age in whole years from a birthday given either as
 * epoch milliseconds or as year-month-day text.
 */
package com.torlafen.common.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * 毫秒时间转为 "yyyy-MM-dd HH:mm"，没有时间（null 或 0）时为 ""
     */
    public static String formatPhotoDate(Long time) {
        if (time == null || time <= 0) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    /**
     * 由生日算年龄，生日形如 "972662400000"（毫秒）或 "1995-3-8"，取不到时为 "0"
     */
    public static String getAgeByBirthdayStr(String birthday) {
        if (StringUtils.isEmpty(birthday)) {
            return "0";
        }
        Calendar birth = Calendar.getInstance();
        // An all-digit string is taken as milliseconds; anything else goes through
        // StringUtils.getDateStr2Int and needs all three parts.
        if (birthday.trim().matches("\\d+")) {
            birth.setTimeInMillis(Long.parseLong(birthday.trim()));
        } else {
            Integer[] dateInts = StringUtils.getDateStr2Int(birthday);
            if (dateInts[0] == null || dateInts[1] == null || dateInts[2] == null) {
                return "0";
            }
            // Calendar months start at 0, hence the minus one.
            birth.set(dateInts[0], dateInts[1] - 1, dateInts[2]);
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // Subtracts a year while this year's birthday is still ahead: born month 3 day 8 and
        // checked 29 years on at month 3 day 7 gives 28.
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        // A birthday in the future gives 0 instead of a negative age.
        return String.valueOf(age < 0 ? 0 : age);
    }
}
