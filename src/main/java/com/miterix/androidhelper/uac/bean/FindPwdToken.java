/*
 * Token returned by the first password-recovery step, read through one getter.
 */
package com.miterix.androidhelper.uac.bean;

/**
 * 找回密码第一步返回的凭证
 */
public class FindPwdToken {

    private String token;

    public String getToken() {
        return token;
    }
}
