/*
 * Persists small app settings as key/value pairs in one private SharedPreferences file named by
 * CACHE. Typed private get/set helpers do the storage, and the public API wraps them with fixed
 * keys and defaults. Every access goes through MyApplication.getContext(), so the application
 * context must exist before any call. Writes use apply(), which updates the in-memory values at
 * once and writes to disk in the background, so a read right after a set sees the new value.
 * getServerUrl reads the stored server mode to pick a pair of base URLs.
 */
package com.miterix.sunbar.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.miterix.androidhelper.utils.CommonUtils;
import com.miterix.androidhelper.utils.LogUtils;
import com.miterix.sunbar.MyApplication;

/**
 * SharedPreference辅助
 */
public class SpManager {
    private static final String TAG = "SpManager";

    private static final String CACHE = "cache";    // 缓存型数据

    private static Context getContext() {
        return MyApplication.getContext();
    }

    private static SharedPreferences getSp(String spName) {
        return getContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    private static boolean getBoolean(String key, boolean defaultValue) {
        return getSp(CACHE).getBoolean(key, defaultValue);
    }

    private static void setBoolean(String key, boolean value) {
        getSp(CACHE).edit().putBoolean(key, value).apply();
    }

    private static int getInt(String key, int defaultValue) {
        return getSp(CACHE).getInt(key, defaultValue);
    }

    private static void setInt(String key, int value) {
        getSp(CACHE).edit().putInt(key, value).apply();
    }

    private static String getString(String key, String defaultValue) {
        return getSp(CACHE).getString(key, defaultValue);
    }

    private static void setString(String key, String value) {
        Log.d(TAG, "setString: "+key+"---"+value);
        getSp(CACHE).edit().putString(key, value).apply();
    }

    //--------------------------------------暴露的API-------------------------------------//

    /**
     * 禁用全局引导页
     * Attention: 仅对当前安装包版本有效，版本升级后重新显示
     */
    public static void disableGuidePage() {
        // Stores the current version code, so isNeedGuidePage stays false until an install with a
        // higher version code.
        setInt("lastVersionCode", CommonUtils.getVersionCode(MyApplication.getContext()));
    }

    /**
     * Returns true when the running version code exceeds the stored one. With nothing stored, the
     * default 0 applies: a fresh install with version code 3 gives 3 > 0, true. After
     * disableGuidePage stores 3, it gives false until an update to 4.
     */
    public static boolean isNeedGuidePage() {
        int curVersion = CommonUtils.getVersionCode(MyApplication.getContext());
        int lastVersion = getInt("lastVersionCode", 0);
        return curVersion > lastVersion;
    }

    public static void setWXUserId(String userid) {
        setString("wx_userId", userid);
    }

    public static String getWXUserId() {
        return getString("wx_userId", "");
    }

    public static void setServerMode(int serverMode) {
        LogUtils.d(TAG, "setServerMode: "+serverMode);
        setInt("SERVER_MODE", serverMode);
    }

    public static int getServerMode() {
        // Mode 2, the external-server branch, is the default when nothing has been stored.
        return getInt("SERVER_MODE", 2);
    }

    /**
     * isUac picks between the two URLs of the selected mode. Modes 1 and 3 show a toast on every
     * call. Mode 2 and any unrecognised value, e.g. 0 or 7, return the same external pair.
     */
    public static String getServerUrl(boolean isUac) {
        int serverMode = getServerMode();
        String url;
        switch (serverMode) {
            case 1:
                UtilsSunbar.toastShow("内网模式");
                url = isUac ? "http://192.168.2.203:8081/api/v1/" : "http://192.168.2.203:8081/api/v1/sunbar/";
                break;
            case 2:
                // 外网地址
                LogUtils.d(TAG, "getServerUrl: 外网模式");
                url = isUac ? "https://open.platform.example/api/v1/" : "https://open.platform.example/api/v1/sunbar/";
                break;
            case 3:
                UtilsSunbar.toastShow("DEV_L模式");
                url = isUac ? "http://192.168.5.18:9001/api/v1/" : "http://192.168.5.18:9803/api/v1/";
                break;
            default:
                LogUtils.d(TAG, "getServerUrl: 外网模式");
                // 外网地址
                url = isUac ? "https://open.platform.example/api/v1/" : "https://open.platform.example/api/v1/sunbar/";
        }
        return url;
    }

    public static void setRecommendNew(boolean isNew) {
        setBoolean("RecommendNew", isNew);
    }

    public static void setFocusNew(boolean isNew) {
        setBoolean("FocusNew", isNew);
    }

    public static boolean isRecommendNew() {
        return getBoolean("RecommendNew", false);
    }

    public static boolean isFocusNew() {
        return getBoolean("FocusNew", false);
    }
}
