/*
 * Converts between Date values and text, and builds short display labels by formatting a Date with
 * a fixed pattern and cutting fixed character ranges out of the result. Several label methods also
 * format the current time with the same pattern and compare the date parts, so they can show 今天
 * for today. Each method creates its own SimpleDateFormat, which uses the default locale and time
 * zone. The label methods turn any exception into 未知.
 */
package com.dalreza.client.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    private TimeUtil() {
    }

    /**
     * 按指定格式把字符串转为Date
     */
    public static Date parse(String strDate, String pattern) {
        Date date = null;

        // Returns null both for empty input and when parsing fails; the exception is only printed.
        // SimpleDateFormat is lenient by default, so "2020-13-01" with "yyyy-MM-dd" is accepted
        // and rolls over to January 2021.
        if (!TextUtil.isEmpty(strDate)) {
            try {
                SimpleDateFormat df = new SimpleDateFormat(pattern);
                date = df.parse(strDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return date;
    }

    /**
     * 按指定格式把Date转成字符串
     */
    public static String format(Date date, String pattern) {
        // A null date yields the empty string rather than null.
        String returnValue = "";

        if (date != null) {
            SimpleDateFormat df = new SimpleDateFormat(pattern);
            returnValue = df.format(date);
        }

        return (returnValue);
    }

    /**
     * 根据指定的时间戳获取相对时间-不显示年
     *
     * @param date 时间戳
     * @return 时间
     */
    public static String getRelativeDateUnYear(Date date) {
        String data;
        try {
            SimpleDateFormat sdf = null;
            Date dt = new Date();
            sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
            String currentTime = sdf.format(dt);
            String time = sdf.format(date);
            // Index 0 of the space split is the date part; equal date parts mean the same calendar
            // day in the default time zone.
            if (currentTime.split(" ").clone()[0].equals(time.split(" ").clone()[0])) {
                // Drops the last three characters (":ss") of the time part, so 14:05:09 on today's
                // date gives "今天 14:05".
                data = "今天 " + time.split(" ").clone()[1].substring(0, time.split(" ").clone()[1].length() - 3);
            } else {
                // Skips the five-character "yyyy年" prefix and the trailing ":ss", so 2021年03月07日
                // 14:05:09 gives "03月07日 14:05"; the offsets assume a four-digit year.
                data = time.substring(5, time.length() - 3);
            }
        } catch (Exception ex) {
            Logger.e(ex.toString());
            data = "未知";
        }
        return data;
    }

    public static String getRelativeDate(Date date) {
        String data;
        try {
            SimpleDateFormat sdf = null;
            Date dt = new Date();
            sdf = new SimpleDateFormat("yyyy.MM.dd");
            String currentTime = sdf.format(dt);
            // Returns the plain "yyyy.MM.dd" text, e.g. "2021.03.07", with no comparison to the
            // current date.
            String time = sdf.format(date);
            data = time;
        } catch (Exception ex) {
            Logger.e(ex.toString());
            data = "未知";
        }
        return data;
    }

    public static String getFestivalDate(Date date) {
        String data;
        try {
            SimpleDateFormat sdf = null;
            Date dt = new Date();
            sdf = new SimpleDateFormat("yyyy-MM-dd");
            String currentTime = sdf.format(dt);
            String time = sdf.format(date);
            data = time;
        } catch (Exception ex) {
            Logger.e(ex.toString());
            data = "未知";
        }
        return data;
    }

    /**
     * 根据指定的时间戳获取相对时间-仅仅只显示月
     *
     * @param date 时间戳
     * @return 时间
     */
    public static String getRelativeDateMonth(Date date) {
        String data;
        try {
            SimpleDateFormat sdf = null;
            Date dt = new Date();
            sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
            String currentTime = sdf.format(dt);
            String time = sdf.format(date);
            // The formatted string has 20 characters, so this keeps indices 5 to 7: 2021年03月07日
            // 14:05:09 gives "03月".
            data = time.substring(5, time.length() - 12);
        } catch (Exception ex) {
            Logger.e(ex.toString());
            data = "未知";
        }
        return data;
    }

    /**
     * 根据指定的时间戳获取相对时间-仅仅只显示日
     *
     * @param date 时间戳
     * @return 时间
     */
    public static String getRelativeDateDay(Date date) {
        String data;
        try {
            SimpleDateFormat sdf = null;
            Date dt = new Date();
            sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
            String currentTime = sdf.format(dt);
            String time = sdf.format(date);
            if (currentTime.split(" ").clone()[0].equals(time.split(" ").clone()[0])) {
                data = "今天 ";
            } else {
                // Keeps indices 8 and 9, the day digits, so 2021年03月07日 14:05:09 gives "07"; the
                // today branch instead returns "今天 " with a trailing space.
                data = time.substring(8, time.length() - 10);
            }
        } catch (Exception ex) {
            Logger.e(ex.toString());
            data = "未知";
        }
        return data;
    }

    /**
     * 根据指定的时间戳获取相对时间-显示yyyy-MM-dd
     *
     * @param date 时间戳
     * @return 时间
     */
    public static String getMyCardDateDay(Date date) {
        String data;
        try {
            SimpleDateFormat sdf = null;
            Date dt = new Date();
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currentTime = sdf.format(dt);
            String time = sdf.format(date);
            if (currentTime.split(" ").clone()[0].equals(time.split(" ").clone()[0])) {
                data = "今天 ";
            } else {
                // Cuts the nine-character " HH:mm:ss" tail, so 2021-03-07 14:05:09 gives
                // "2021-03-07".
                data = time.substring(0, time.length() - 9);
            }
        } catch (Exception ex) {
            Logger.e(ex.toString());
            data = "未知";
        }
        return data;
    }

    /**
     * 根据指定的时间戳获取相对时间-显示yyyy-MM-dd
     *
     * @param date 时间戳
     * @return 时间
     */
    public static String getRealDateDay(Date date) {
        String data;
        try {
            SimpleDateFormat sdf = null;
            Date dt = new Date();
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currentTime = sdf.format(dt);
            String time = sdf.format(date);
            // Same cut as getMyCardDateDay, but without the today check.
            data = time.substring(0, time.length() - 9);
        } catch (Exception ex) {
            Logger.e(ex.toString());
            data = "未知";
        }
        return data;
    }
}
