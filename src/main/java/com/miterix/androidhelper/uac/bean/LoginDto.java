package com.miterix.androidhelper.uac.bean;

import android.text.TextUtils;

/**
 * OAuth 令牌返回 (not a ResponseDto). An app token comes without a refresh token.
 */
public class LoginDto {

    private String access_token;
    private String refresh_token;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    /**
     * 是否拿到了令牌
     */
    public boolean isSucceed() {
        return !TextUtils.isEmpty(access_token);
    }
}
