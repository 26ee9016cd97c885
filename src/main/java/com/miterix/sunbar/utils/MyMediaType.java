/*
 * OkHttp media types for request bodies: one for PNG images, one for plain text.
 */
package com.miterix.sunbar.utils;

import okhttp3.MediaType;

/**
 * <pre>
 *     desc   : mediaType 请求参数
 * </pre>
 */

public class MyMediaType {


    public static final MediaType IMG = MediaType.parse("image/png");
    public static final MediaType TEXT = MediaType.parse("text/plain");
}
