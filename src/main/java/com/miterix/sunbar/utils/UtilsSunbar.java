/*
 * Static helpers shared across the app: a reused toast, input checks, number and money formatting,
 * theme colour lookup, unit conversion, random numbers, date strings and an unread-message total.
 * Most helpers use MyApplication.getContext() instead of a passed-in context, so the application
 * must be created first. Money helpers take amounts in cents and print two decimals.
 */
package com.miterix.sunbar.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.util.DateUtils;
import com.miterix.androidhelper.utils.CommonUtils;
import com.miterix.sunbar.MyApplication;
import com.miterix.sunbar.R;
import com.miterix.sunbar.database.DBHelper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UtilsSunbar {

    private static final String TAG = "UtilsSunbar";

    public static final boolean DEBUG = false;

    /** toastShow 提示 */
    private static Toast mToast;
    /**
     * One static Toast is created on first use and then reused, so a new message replaces the text
     * of the visible toast instead of queueing another one.
     */
    public static void toastShow(String string) {
        if (mToast == null) {
            mToast = Toast.makeText(MyApplication.getContext(), string, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(string);
        }
        mToast.show();
    }


    public static void toastShow(@StringRes int resId) {
        toastShow(MyApplication.getContext().getString(resId));
    }


    /** 合法返回true */
    public static boolean isPwdLegal(String pwd, boolean isToast) {
        boolean legal = false;
        // Only the length is checked, 6 to 20 inclusive: null or empty fails, "abc123" passes, and
        // a 21-character string fails.
        if (!TextUtils.isEmpty(pwd) && 6 <= pwd.length() && pwd.length() <= 20) {
            legal = true;
        }
        if (!legal && isToast) {
            toastShow(R.string.pwdFormat);
        }
        return legal;
    }


    /** 数量大于1万则以万为单位表示 */
    public static String getAmountString(long amount) {
        return getAmountString(MyApplication.getContext(), amount);
    }

    public static String getAmountString(Context context, long amount) {
        // The threshold is strict: 10000 prints as "10000", while 25000 passes 2.5f to the
        // amountUnit format string.
        return amount > 10000 ?
                context.getString(R.string.amountUnit, amount/10000f) :
                String.valueOf(amount);
    }


    @ColorInt
    public static int getAttrColor(Context context, int attr){
        int[] attrs = new int[] {attr};
        // Resolves the attribute against the context's theme and returns black when it holds no
        // colour. The TypedArray must be recycled after reading.
        TypedArray ta = context.obtainStyledAttributes(attrs);
        int ans = ta.getColor(0, Color.BLACK);
        ta.recycle();
        return ans;
    }


    public static int dp2px(float dp) {
        return CommonUtils.dp2px(MyApplication.getContext(), dp);
    }

    public static int px2dp(Context context, float px) {
        return CommonUtils.px2dp(MyApplication.getContext(), px);
    }


    /**
     * 转换时间戳为指定时间格式
     * @param format eg. "HH:mm"
     * @param time 毫秒级   eg. System.xxxMillis()
     * @return eg. "23:36"
     */
    public static String dateFormat(String format, long time){
        // Uses the default locale and time zone, so the same time value can print differently on
        // other devices.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = new Date(time);
        String timeStr = sdf.format(date);
        return timeStr;
    }


    /**
     * 随机数，包含start和end
     */
    public static int random(int start, int end) {
        Random r = new Random();
        // Both ends are inclusive: (3, 5) gives bound 3 and results 3, 4 or 5. When end is below
        // start, the bound is zero or negative and start is returned.
        int bound = end - start + 1;
        return bound > 0 ? r.nextInt(bound) + start : start;
    }


    public static int random(int end) {
        Random r = new Random();
        // Returns 0 to end - 1. nextInt throws IllegalArgumentException when end is 0 or negative.
        return r.nextInt(end);
    }


    public static String formatMoney(double amount) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(amount);
    }

    public static String getMoneyStringWithPre(int money){
        // money is in cents: 1234 becomes the wallet_rmb prefix followed by 12.34.
        return String.format(Locale.CHINA, "%s%.2f", MyApplication.getContext().getString(R.string.wallet_rmb),money/100f);
    }
    public static String getMoneyString(int money, boolean isShowRMB){
        return String.format(Locale.CHINA, "%.2f%s", money/100f, isShowRMB?MyApplication.getContext().getString(R.string.rmb):"");
    }
    public static String getMoneyString(int money) {
        return getMoneyString(money, false);
    }

    /**
     * 获取未读消息数（聊天+通知）
     */
    public static int getUnReadNum() {
        int talkUnRead = EMClient.getInstance().chatManager().getUnreadMsgsCount();
        int notifyUnRead = DBHelper.getUnReadNum();
        return talkUnRead + notifyUnRead;
    }

    public static String getTimestampString(Date date) {
        String showTime = DateUtils.getTimestampString(date);
        String pattern = "M月d日 HH:mm";
        // The library's timestamp text is used only for its length. Shorter than 10 characters
        // selects the 今天 pattern; otherwise month and day are shown.
        if (showTime.length() < 10) {
            pattern = "今天 HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.CHINESE).format(date);
    }

    /**
     * 正则表达式匹配获取"元"之前的数字
     * @return  默认返回 0.00
     */
    public static String getDigit(String content){
        // Captures the first run of digits and dots directly before 元, e.g. "共12.5元" gives "12.5".
        // Without a match, "0.00" is returned.
        String reg = "([\\d\\.]+)元";
        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(content);
        boolean result = m.find();
        if(result){
            return m.group(1);
        } else {
            return "0.00";
        }
    }
}
