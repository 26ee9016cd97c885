/*
 * Reads and writes UAC values in one private SharedPreferences file. The file is fetched afresh on
 * every call through the library-wide context, which must be set before any method runs. Each
 * writer uses apply(), so the value is visible in memory at once while the disk write happens
 * later. Each string getter returns "" when nothing is stored. The public pairs cover the app,
 * user and refresh tokens and the login name.
 */
package com.miterix.androidhelper.uac;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.miterix.androidhelper.LibraryDataInstance;

public class UacSpManager {
    private static final String TAG = "UacSpManager";

    /**
     * Name of the single SharedPreferences file that every key here lives in.
     */
    private static final String CACHE = "UAC_cache";
    private static final String APP_TOKEN = "AppToken";
    private static final String USER_TOKEN = "UserToken";
    private static final String REFRESH_TOKEN = "RefreshToken";
    private static final String LOGIN_NAME = "loginName";
    private static final String LOGIN_PWD = "loginPwd";


    private static Context getContext() {
        return LibraryDataInstance.getContext();
    }


    private static SharedPreferences getSp(String spName) {
        // Getting the preferences by name on each call avoids caching a Context. The same instance
        // per name is returned by the platform.
        return getContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    private static boolean getBoolean(String key,boolean defaultValue) {
        return getSp(CACHE).getBoolean(key,defaultValue);
    }

    private static void setBoolean(String key, boolean object) {
        getSp(CACHE).edit().putBoolean(key,object).apply();
    }

    private static int getInt(String key, int defaultValue) {
        return getSp(CACHE).getInt(key,defaultValue);
    }

    private static void setInt(String key, int object) {
        getSp(CACHE).edit().putInt(key,object).apply();
    }

    private static String getString(String key,String defaultValue) {
        return getSp(CACHE).getString(key,defaultValue);
    }

    private static void setString(String key, String object) {
        // Only the key is logged, never the value, so tokens stay out of the log.
        Log.d(TAG, "setString: " + key);
        getSp(CACHE).edit().putString(key,object).apply();
    }

    public static void setAppToken(String token) {
        setString(APP_TOKEN,token);
    }

    public static String getAppToken() {
        // Returns "" when no token has been stored. UacDataInstance.getAppToken relies on this
        // fallback.
        return getString(APP_TOKEN,"");
    }

    public static void setUserToken(String token) {
        setString(USER_TOKEN,token);
    }

    public static String getUserToken() {
        return getString(USER_TOKEN,"");
    }

    public static void setRefreshToken(String token) {
        setString(REFRESH_TOKEN,token);
    }

    public static String getRefreshToken() {
        return getString(REFRESH_TOKEN,"");
    }


    /**
     * Keeps the name, and the pwd argument is not written.
     */
    public static void setLoginAccount(String name, String pwd) {
        setString(LOGIN_NAME,name);
        // The password is not kept on the device; a copy stored earlier is cleared.
        setString(LOGIN_PWD,"");
    }

    public static String getLoginUserName() {
        return getString(LOGIN_NAME,"");
    }

    public static String getLoginUserPwd() {
        // Returns "" once setLoginAccount has run, because that call overwrites this key.
        return getString(LOGIN_PWD,"");
    }
}
