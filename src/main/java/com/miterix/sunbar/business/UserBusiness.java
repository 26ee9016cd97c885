/*
 * Each public upload method tags one image file with a fixed type string and sends both as two
 * request-body parts through APIRequest.uploadImage. The caller's callback is handed on unchanged,
 * so success, failure and the payload are all handled by the caller.
 */
package com.miterix.sunbar.business;

import com.miterix.androidhelper.callback.RetrofitCallback;
import com.miterix.sunbar.net.APIRequest;
import com.miterix.sunbar.utils.MyMediaType;

import java.io.File;

import okhttp3.RequestBody;

/**
 * Image uploads (POST fileupload). The payload of a successful answer is an UploadImgResult with the
 * URL the picture is served from.
 */
public class UserBusiness {

    private static final String TAG = "UserBusiness";

    /**
     * These strings travel as the plain-text part of the upload; each public method below picks
     * one of them.
     */
    public static final String UPLOAD_TYPE_ICON = "icon";
    public static final String UPLOAD_TYPE_BACKGROUND = "background";
    public static final String UPLOAD_TYPE_BLOG = "blog";

    public static void uploadUserIcon(File file, RetrofitCallback callback) {
        uploadImage(file, UPLOAD_TYPE_ICON, callback);
    }

    public static void uploadUserBackground(File file, RetrofitCallback callback) {
        uploadImage(file, UPLOAD_TYPE_BACKGROUND, callback);
    }

    public static void uploadBlogImg(File file, RetrofitCallback callback) {
        uploadImage(file, UPLOAD_TYPE_BLOG, callback);
    }

    private static void uploadImage(File file, String type, RetrofitCallback callback) {
        // RequestBody.create only wraps the file; OkHttp reads it when the request body is
        // written, so a missing or unreadable file surfaces then, not in this call.
        RequestBody photo = RequestBody.create(MyMediaType.IMG, file);
        RequestBody typeBody = RequestBody.create(MyMediaType.TEXT, type);
        APIRequest.uploadImage(photo, typeBody, callback);
    }
}
