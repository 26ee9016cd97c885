package com.miterix.sunbar.constans;

import android.text.TextUtils;

import com.miterix.sunbar.bean.UserInfo;

/**
 * The signed-in user, as last fetched from the server. It is kept in memory for the life of the
 * process, like the user token it belongs to.
 */
public class Config {

    private static final String TAG = "Config";

    private static UserInfo sUserInfo;

    public static UserInfo getUserInfo() {
        return sUserInfo;
    }

    public static void setUserInfo(UserInfo userInfo) {
        sUserInfo = userInfo;
    }

    /**
     * The signed-in user's id, or null when no user is known.
     */
    public static String getMyId() {
        return sUserInfo == null ? null : sUserInfo.getId();
    }

    public static String getMobile() {
        return sUserInfo == null ? null : sUserInfo.getMobile();
    }

    /**
     * True when the id is the signed-in user's. A null id is never the user's.
     */
    public static boolean isMe(String userId) {
        return userId != null && TextUtils.equals(userId, getMyId());
    }
}
