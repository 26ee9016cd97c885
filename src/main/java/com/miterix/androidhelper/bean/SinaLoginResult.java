package com.miterix.androidhelper.bean;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.Map;

/**
 * 新浪微博登录后的用户信息 (Weibo user JSON: idstr, name, profile_image_url)
 */
public class SinaLoginResult {

    private String idstr; // 用户唯一标识
    private String name; // 昵称
    private String profile_image_url; // 头像

    /**
     * Reads the Weibo user fields from the map that the sign-in returns (one entry per JSON field).
     *
     * @return null when the map is null or carries no idstr
     */
    public static SinaLoginResult transformFromMap(Map<String, String> map) {
        if (map == null) {
            return null;
        }
        Gson gson = new Gson();
        SinaLoginResult result = gson.fromJson(gson.toJsonTree(map), SinaLoginResult.class);
        return result == null || TextUtils.isEmpty(result.idstr) ? null : result;
    }

    public String getIdstr() {
        return idstr;
    }

    public String getName() {
        return name;
    }

    public String getProfile_image_url() {
        return profile_image_url;
    }

    @Override
    public String toString() {
        return "SinaLoginResult{" +
                "idstr='" + idstr + '\'' +
                ", name='" + name + '\'' +
                ", profile_image_url='" + profile_image_url + '\'' +
                '}';
    }
}
