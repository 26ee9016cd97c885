/*
 * Shared constants: HTTP header names and keys for a URL and title.
 */
package com.miterix.androidhelper.common;

public interface BaseKey {

    String KEY_AUTHORIZATION = "Authorization";
    String KEY_CONTENT_TYPE = "Content-Type";

    String EXTR_KEY_URL = "url";
    String EXTR_KEY_TITLE = "title";

}
