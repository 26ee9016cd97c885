/*
 * Keeps the server URL, client secret and tokens in static fields, and writes the tokens through
 * to UacSpManager. The getters prepend the HTTP auth scheme. The app token falls back to its
 * stored copy when the in-memory one is empty, for instance after a process restart. The user
 * token is read only from memory. The refresh token lives only in storage.
 */
package com.miterix.androidhelper.uac;

import android.text.TextUtils;

import com.miterix.androidhelper.uac.bean.LoginDto;

public class UacDataInstance {
    /**
     * Values naming the purpose of a captcha request.
     */
    public static final String CAPTCHA_TYPE_REGISTER = "register";//注册
    public static final String CAPTCHA_TYPE_LOGIN = "login";//登录
    public static final String CAPTCHA_TYPE_BIND_ACCOUNT = "bindAccount";//绑定账号
    public static final String CAPTCHA_TYPE_REBIND_ACCOUNT = "reBindAccount";//重新绑定账号
    public static final String CAPTCHA_TYPE_FIND_PWD = "findPassword";//找回密码

    /**
     * Grant and login type names sent to the server.
     */
    public static final String KEY_CLIENT_CREDENTIALS = "client_credentials";//App服务器令牌
    public static final String KEY_REFRESH_TOKEN = "refresh_token";
    public static final String KEY_COMPLEX = "complex";
    public static final String KEY_THIRD_BIND = "thirdBind";
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_MOBILEQUICK = "mobileQuick";//快捷登录

    public static String mServerUrl;
    /*App和Server验证的密钥*/
    public static String mClientSecret;
    /*App请求服务器的密钥*/
    public static String mAppToken;
    /*用户的令牌*/
    public static String mUserToken;


    public static String getServerUrl() {
        return mServerUrl;
    }

    public static void setServerUrl(String serverUrl) {
        UacDataInstance.mServerUrl = serverUrl;
    }

    public static void setClientSecret(String clientSecret) {
        UacDataInstance.mClientSecret = clientSecret;
    }

    /**
     * Returns a ready header value, "Basic " followed by the secret. The secret is held only in
     * memory, so setClientSecret must run after each process start.
     */
    public static String getClientSecret() {
        return "Basic " + mClientSecret;
    }

    public static String getAppToken() {
        // With mAppToken "x" the result is "Bearer x". When mAppToken is null or empty, the stored
        // copy is read instead.
        return "Bearer " + (TextUtils.isEmpty(mAppToken)?UacSpManager.getAppToken():mAppToken);
    }

    public static void setAppToken(String appToken) {
        // Empty or null tokens are ignored, so an existing app token can't be cleared through this
        // method.
        if(!TextUtils.isEmpty(appToken)) {
            UacSpManager.setAppToken(appToken);
            UacDataInstance.mAppToken = appToken;
        }
    }

    public static String getUserToken() {
        // Reads only the in-memory token, not UacSpManager, so it reflects setUserToken calls made
        // in this process.
        return "Bearer " + mUserToken;
    }

    public static String getUserTokenWithoutBear() {
        // String concatenation turns a null token into the text "null" rather than null.
        return "" + mUserToken;
    }

    public static void setUserToken(String token) {
        UacSpManager.setUserToken(token);
        UacDataInstance.mUserToken = token;
    }

    public static void setRefreshToken(String refreshToken) {
        UacSpManager.setRefreshToken(refreshToken);
    }

    public static String getRefreshToken() {
        return UacSpManager.getRefreshToken();
    }

    public static void setLoginTk(LoginDto data) {
        // A null LoginDto leaves both tokens unchanged.
        if(data != null) {
            setUserToken(data.getAccess_token());
            setRefreshToken(data.getRefresh_token());
        }
    }

    public static void logout() {
        // Writes empty strings to memory and storage. The app token is kept.
        setUserToken("");
        setRefreshToken("");
    }
}
