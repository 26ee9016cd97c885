/*
 * Holds the bind token returned by the second phone-rebind step, which the third step takes as its
 * token.
 */
package com.miterix.androidhelper.uac.bean;

public class RebindPhoneToken {
    private String bindToken;

    public String getBindToken() {
        return bindToken;
    }

    public void setBindToken(String bindToken) {
        this.bindToken = bindToken;
    }
}
