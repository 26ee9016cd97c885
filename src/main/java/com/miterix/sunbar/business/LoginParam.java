package com.miterix.sunbar.business;

import com.miterix.androidhelper.uac.UacDataInstance;

import java.util.HashMap;
import java.util.Map;

/**
 * Form fields for the UAC token request (uac/oauth/token) with the "complex" grant.
 */
public class LoginParam {

    private static final String TAG = "LoginParam";

    /**
     * Phone and password login: loginType "mobile", the phone number as userId.
     */
    public static Map<String, String> createMobileLoginParam(String phone, String pwd) {
        Map<String, String> map = createComplexParam(UacDataInstance.KEY_MOBILE, phone);
        map.put("password", pwd);
        return map;
    }

    /**
     * Third-party login: loginType is the platform (wechat, qq or weibo) and userId its openId.
     */
    public static Map<String, String> createThirdLoginParam(String loginType, String iconUrl, String openId,
                                                            String nickName, String accessToken) {
        Map<String, String> map = createComplexParam(loginType, openId);
        map.put("iconUrl", iconUrl);
        map.put("nickName", nickName);
        map.put("accessToken", accessToken);
        return map;
    }

    private static Map<String, String> createComplexParam(String loginType, String userId) {
        Map<String, String> map = new HashMap<>();
        map.put("grant_type", UacDataInstance.KEY_COMPLEX);
        map.put("loginType", loginType);
        map.put("userId", userId);
        return map;
    }
}
