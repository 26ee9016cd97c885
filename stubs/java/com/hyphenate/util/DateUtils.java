// Stand-in for the Hyphenate chat SDK's DateUtils (the real SDK does not load on the JVM):
// a message time as the chat list shows it: the bare time for today, month, day and time otherwise.
package com.hyphenate.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    public static String getTimestampString(Date date) {
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar now = Calendar.getInstance();
        boolean today = then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
        String pattern = today ? "HH:mm" : "M月d日 HH:mm";
        return new SimpleDateFormat(pattern, Locale.CHINESE).format(date);
    }
}
