/*
 * Turns a past date into relative Chinese text, such as minutes, days or years ago, or into a
 * short date or clock string whose pattern depends on age. Each method measures age as the current
 * time minus the given time. It compares that age against fixed spans in which a month is 31 days
 * and a year is 12 such months.
 */
package com.miterix.androidhelper.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 转换成之前
 */
@Deprecated
public class TimeFormatText {

    public static SimpleDateFormat YEAR_MONTH_CHINESE = new SimpleDateFormat(
            "yyyy年MM月", Locale.CHINA);

    private static final long minute = 60 * 1000;// 1分钟
    private static final long hour = 60 * minute;// 1小时
    private static final long day = 24 * hour;// 1天
    private static final long month = 31 * day;// 月
    private static final long year = 12 * month;// 年

    public static String getTimeFormatText(Date date) {
        if (date == null) {
            return "";
        }
        return getTimeFormatText(date.getTime());
    }


    public static String getTimeFormatText(long timeMill) {

        // Branches use strict greater-than and integer division. Example: 90 minutes gives the
        // 1-hour text, while exactly one minute or any future time gives the just-now text.
        long diff = System.currentTimeMillis() - timeMill;
        long r = 0;
        String text = "";
        if (diff > year) {
            r = (diff / year);
            text = r + "年前";
        } else if (diff > month) {
            r = (diff / month);
            text = r + "个月前";
        } else if (diff > day) {
            r = (diff / day);
            text = r + "天前";
        } else if (diff > hour) {
            r = (diff / hour);
            text = r + "小时前";
        } else if (diff > minute) {
            r = (diff / minute);
            text = r + "分钟前";
        } else {
            text = "刚刚";
        }
        return text;
    }


    public static String getRecordTimeFormatText(Date date) {
        // Unlike getTimeFormatText, a null date gives null here.
        if (date == null) {
            return null;
        }

        long diff = new Date().getTime() - date.getTime();
        // Over 372 days shows yy/MM/dd, over one day shows MM/dd, and anything else shows HH:mm,
        // all in the default locale.
        if (diff > year) {
            DateFormat formatter = new SimpleDateFormat("yy/MM/dd");
            return formatter.format(date);
        }
        if (diff > day) {
            DateFormat formatter = new SimpleDateFormat("MM/dd");
            return formatter.format(date);
        }
        DateFormat formatter = new SimpleDateFormat("HH:mm");
        return formatter.format(date);
    }


    /**
     * 最近1天显示时分，超过1天显示yy/MM/dd
     */
    public static String getRecordTimeText(Date date) {
        if (date == null) {
            return null;
        }

        long diff = new Date().getTime() - date.getTime();
        if (diff > day) {
            DateFormat formatter = new SimpleDateFormat("yy/MM/dd");
            return formatter.format(date);
        }
        DateFormat formatter = new SimpleDateFormat("HH:mm");
        return formatter.format(date);
    }

}
