/*
 * Static helpers with no shared state besides one compiled phone-number pattern. They cover unit
 * conversion by screen density, null-tolerant collection and text checks, package lookups, lenient
 * integer parsing, video thumbnails, clipboard copy, a birthday picker and a toast. Several of
 * them return a fallback (false, 0 or null) instead of throwing on missing or bad input.
 */
package com.miterix.androidhelper.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;

import com.bigkoo.pickerview.TimePickerView;
import com.miterix.androidhelper.LibraryDataInstance;

import java.util.Collection;
import java.util.regex.Pattern;

/**
 * 通用工具类
 */
public class CommonUtils {

    private static final String TAG = "CommonUtils";

    // 手机号: 1 开头的 11 位数字
    private static final Pattern PHONE_NUMBER = Pattern.compile("^1\\d{10}$");

    /**
     * dp 转 px, rounded to the nearest pixel
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 10dp at density 1.5 is 15, plus
        // 0.5 is 15.5, which casts to 15; 3dp at 1.5 is 4.5, plus 0.5 is exactly 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * px 转 dp, rounded to the nearest dp
     */
    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding: 45px at density 2.0 is 22.5, plus 0.5 is 23.
        return (int) (pxValue / scale + 0.5f);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * 判断是否安装了某个 App
     */
    public static boolean isAppInstall(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Flags 0 asks for no extra info; only the thrown NameNotFoundException shows that the
            // package is absent.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 字符串转 int, 0 when the text is no integer
     */
    public static int getIntNoThrow(String s) {
        try {
            // Catching every Exception also covers a null string: " 42 " gives 42, while "4.2" or
            // "99999999999" (too large for int) give 0.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 当前 App 的 versionCode, 0 when it cannot be read
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            LogUtils.e(TAG, "getVersionCode: ", e);
            return 0;
        }
    }

    /**
     * 视频缩略图
     *
     * @param kind MediaStore.Images.Thumbnails.MINI_KIND or MICRO_KIND
     * @return null when no frame can be read
     */
    public static Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
        // kind picks the size of the extracted frame, which extractThumbnail then scales and
        // centre-crops to width by height; OPTIONS_RECYCLE_INPUT recycles that intermediate frame.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        if (bitmap == null) {
            return null;
        }
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /**
     * 复制到剪贴板
     */
    public static void copy(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // The label is null; the clip holds only the text.
            cm.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    public static boolean isURL(String s) {
        // The text is trimmed first so that surrounding spaces don't fail the match;
        // Patterns.WEB_URL also accepts text without a scheme.
        return !TextUtils.isEmpty(s) && Patterns.WEB_URL.matcher(s.trim()).matches();
    }

    /**
     * 输入框中是否为手机号 (trimmed)
     */
    public static boolean isPhoneNumber(EditText editText) {
        // Digits only after trimming: " 12345678901 " matches, but "+8612345678901" or "123 4567
        // 8901" do not.
        return editText != null && PHONE_NUMBER.matcher(editText.getText().toString().trim()).matches();
    }

    /**
     * 弹出选择生日的对话框 (年月日); the caller sets the time and the listener on it
     */
    public static TimePickerView showChooseBirthdayDialog(Context context) {
        // Shown before returning, so the caller sets the time and the listener on a picker that is
        // already visible.
        TimePickerView timePickerView = new TimePickerView(context, TimePickerView.Type.YEAR_MONTH_DAY);
        timePickerView.show();
        return timePickerView;
    }

    public static void showToast(@StringRes int strId) {
        LibraryDataInstance.toastShow(strId);
    }
}
