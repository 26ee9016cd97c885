/*
 * Wraps a server response as a result code string, a message, a root path and an optional typed
 * payload. The code starts as FAIL_CODE, so an instance reports failure until a code is set. The
 * success and distance checks compare the code by exact, case-sensitive string equality.
 * getPageData unwraps the content only when the payload is a PageData.
 */
package com.miterix.androidhelper.net;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 响应包装类
 */
public class ResponseDto<Payload> implements Serializable {

    private static final long serialVersionUID = -8926494529609252631L;

    public static final String SUCCESS_CODE = "SUCCESS";

    public static final String FAIL_CODE = "FAIL";

    // 超出一百米
    public static final String OUT_OF_100_METERS = "OUT_OF_100_METERS";

    /**
     * Defaults to FAIL_CODE, so an instance built with the no-arg constructor makes isCodeSucceed
     * return false until the code is set.
     */
    private String code = FAIL_CODE; // 返回码
    private String msg; // 返回码对应的说明
    private String rootPath; // 根路径
    private Payload payload; // 可能的返回数据

    public ResponseDto() {
    }

    /**
     * The message copies the code, so new ResponseDto("FAIL") has msg "FAIL".
     */
    public ResponseDto(String code) {
        this.code = code;
        this.msg = code;
    }

    public ResponseDto(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Payload getPayload() {
        return payload;
    }

    public void setPayload(Payload payload) {
        this.payload = payload;
    }

    public String getRootPath() {
        return rootPath;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public boolean isCodeSucceed() {
        return code != null && SUCCESS_CODE.equals(code);
    }

    /**
     * Static form for a bare code string; SUCCESS_CODE is non-null, so a null code gives false.
     */
    public static boolean isCodeSucceed(String code) {
        return TextUtils.equals(code, SUCCESS_CODE);
    }

    public boolean isOutOf100Meters() {
        return code != null && OUT_OF_100_METERS.equals(code);
    }

    /**
     * Returns null when the payload is null or of any other type, for example a plain list
     * payload.
     */
    public Object getPageData() {
        return payload instanceof PageData ? ((PageData) payload).getContent() : null;
    }

    @Override
    public String toString() {
        return "ResponseDto{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", rootPath='" + rootPath + '\'' +
                ", payload=" + payload +
                '}';
    }
}
