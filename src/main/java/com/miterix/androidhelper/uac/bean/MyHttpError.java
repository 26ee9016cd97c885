package com.miterix.androidhelper.uac.bean;

/**
 * OAuth 错误返回 (the error body's error_description)
 */
public class MyHttpError {

    private String error_description;

    public String getError_description() {
        return error_description;
    }
}
