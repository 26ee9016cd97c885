/*
 * Date helpers: they format millisecond timestamps with a pattern and parse year/month/day text
 * back to milliseconds. They also look up the zodiac sign for a month and day, and build a
 * friend's last-online label from Android's DateUtils. Each method is static and builds any
 * SimpleDateFormat it needs per call, using the Chinese locale.
 */
package com.miterix.androidhelper.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化工具类，包括date转成字符串和字符串转成date
 */
public class DateFormatUtils {

    private static final String TAG = "DateFormatUtils";

    public static final String DEFAULT = "yyyy-MM-dd HH:mm:ss";// 默认参数
    public static final String YEAR_MONTH_DAY = "yyyy-MM-dd";// 只要年月日即可
    public static final String MONTH_DAY_CN = "MM月dd日";
    public static final String MONTH_DAY = "MM-dd";

    // 星座表每月的截至日期
    public final static int[] CONSTELLATION_EDGE_DAY = { 20, 19, 21, 21, 21,
            22, 23, 23, 23, 23, 22, 22 };
    /**
     * Index i is the sign that starts in month i+1 on day CONSTELLATION_EDGE_DAY[i]; the last
     * entry also covers early January.
     */
    public final static String[] CONSTELLATION_ARR = { "水瓶座", "双鱼座", "牡羊座",
            "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "魔羯座" };

    /**
     * 日期转成指定字符串
     *
     * @param timeStamp 日期
     * @param format    格式 如：yyyy-MM-dd
     */
    public static String getTimeString(Long timeStamp, String format) {
        // A null timestamp, or an empty or null format, gives an empty string rather than an
        // exception.
        if (TextUtils.isEmpty(format) || timeStamp == null)
            return "";
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.CHINA);
        return dateFormat.format(new Date(timeStamp));
    }

    /**
     * 字符串转成date
     *
     * @param date      字符串
     * @param separator 日期的分隔符 "-" or "/"
     */
    public static long parseDate(String date, String separator) {

        // Any failure returns 0, including a null date or a string that is not year/month/day.
        // The separator is rewritten to "/" before parsing.
        long dateInt = 0;
        try {
            Date time = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA).parse(
                    date.replace(separator, "/"));
            dateInt = time.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateInt;
    }

    /**
     * 通过日期得到星座
     *
     * @param month 月
     * @param day   日
     */
    public static String date2Constellation(int month, int day) {
        // Turns the 1-based month into an array index, then steps back one sign when the day falls
        // before that month's edge day. Example: March 25 gives index 2 since 25 >= 21, March 10
        // gives index 1, and January 10 gives -1, which falls through to the last entry.
        month--;
        if (day < CONSTELLATION_EDGE_DAY[month]) {
            month--;
        }

        if (month >= 0) {
            return (CONSTELLATION_ARR[month]);
        }

        //default to return 魔羯
        return CONSTELLATION_ARR[11];
    }

    /**
     * 通过日期得到星座
     *
     * @param time 日期
     */
    public static String date2Constellation(Calendar time) {
        // Calendar.MONTH is 0-based, so one is added to match the 1-based month the int overload
        // expects.
        int month = time.get(Calendar.MONTH) + 1;
        int day = time.get(Calendar.DAY_OF_MONTH);
        return date2Constellation(month, day);
    }

    /**
     * 通过日期得到星座
     */
    public static String date2Constellation(long timeMills) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMills);
        return date2Constellation(calendar);
    }

    /**
     * 根据时间戳显示好友的在线状态or上次在线时间
     */
    public static String getFriendStateTime(Context context, long timeStamp) {
        // A timestamp in the future gives a negative diff and lands in the first branch. Between
        // one and two days, and from seven days on, the 24-hour clock time is appended to the
        // relative span. Example: 30 hours ago gives the relative span followed by a time such as
        // 14:05.
        long diff = System.currentTimeMillis() - timeStamp;
        if (diff < DateUtils.MINUTE_IN_MILLIS * 10) {//当前时间减去上次在线时间是否在十分钟以内
            return "刚刚";
        } else if (diff < DateUtils.DAY_IN_MILLIS) {
            return DateUtils.getRelativeTimeSpanString(timeStamp).toString();
        } else if (diff < 2 * DateUtils.DAY_IN_MILLIS) {
            return DateUtils.getRelativeTimeSpanString(timeStamp).toString() + " "
                    + DateUtils.formatDateTime(context, timeStamp, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR);
        } else if (diff < 7 * DateUtils.DAY_IN_MILLIS) {
            return DateUtils.getRelativeTimeSpanString(timeStamp).toString();
        } else {
            return DateUtils.getRelativeTimeSpanString(timeStamp).toString() + " "
                    + DateUtils.formatDateTime(context, timeStamp, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR);
        }
    }
}
