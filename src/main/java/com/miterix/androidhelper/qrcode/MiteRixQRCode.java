/*
 * Turns scanned QR text into a Result holding an action and an optional payload. Text that starts
 * with the prefix is DES-decrypted with a fixed key, and the output is parsed as JSON by Gson.
 * Other text that CommonUtils.isURL accepts becomes a comm_url Result with no payload. Empty text,
 * non-URL text, or a failed decryption or parse gives null, so callers must check for null.
 * checkType accepts a null Result and returns false for it.
 */
package com.miterix.androidhelper.qrcode;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.miterix.androidhelper.utils.CommonUtils;
import com.miterix.androidhelper.utils.DES;
import com.miterix.androidhelper.utils.LogUtils;

/**
 * 二维码格式如下
 *
 * {"action":"type", "payload":{...}}
 */
public class MiteRixQRCode {

    private static final String TAG = "MiteRixQRCode";

    private static final String PRE_FIX = "$MITERIX://";

    public static final String ACTION_COMM_URL = "comm_url";

    public static final String ACTION_BIND_BAR_TABLE = "bind_bar_table";

    public static final String ACTION_FOLLOW_USER = "follow_user";

    public static final String ACTION_MY_URL = "url";

    private static final String DES_KEY = "YOUR_DES_KEY";


    public static Result decode(String orig) {

        Result result = null;
        if (!TextUtils.isEmpty(orig)) {
            // Only prefixed text is decrypted; replace then removes every occurrence of the
            // prefix, not just the leading one, before decrypting the rest.
            if (orig.startsWith(PRE_FIX)) {
                // soundbus二维码
                orig = orig.replace(PRE_FIX, "");
                try {
                    // A decryption or parse failure falls into the catch below; result is assigned
                    // only after fromJson returns.
                    orig = DES.deCrypto(orig, DES_KEY);
                    LogUtils.d(TAG, "decode: " + orig);
                    result = new Gson().fromJson(orig, Result.class);
                } catch (Exception e) {
                    LogUtils.e(TAG, "decode: error", e);
                    // result is still null here, so any failure gives the caller null.
                    return result;
                }
                LogUtils.d(TAG, "decode: " + result);
            } else {
                // 非soundbus二维码
                if (CommonUtils.isURL(orig)) {
                    // The payload stays null and the scanned text is not stored, so the caller
                    // must keep orig to use the link.
                    result = new Result(ACTION_COMM_URL);
                }
            }
        }

        return result;
    }

    /**
     * 检查二维码类型
     */
    public static boolean checkType(String targetType, Result result) {

        // This is an exact, case-sensitive match. For example, targetType "url" against action
        // "comm_url" gives false, as do an empty target, a null result or an empty action.
        return !TextUtils.isEmpty(targetType) && result != null
                && !TextUtils.isEmpty(result.getAction()) && result.getAction().equals(targetType);
    }


    /**
     * Gson fills these fields from the JSON keys action and payload by their field names.
     */
    public static class Result {

        private String action;

        private PayloadBean payload;

        public Result() {
        }

        public Result(String action) {
            this.action = action;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public PayloadBean getPayload() {
            return payload;
        }

        public void setPayload(PayloadBean payload) {
            this.payload = payload;
        }

        @Override
        public String toString() {
            return "Result{" +
                    "action='" + action + '\'' +
                    ", payload=" + payload +
                    '}';
        }

        public static class PayloadBean {

            /**
             * Gson maps the JSON key user_id onto this field by its name.
             */
            private String user_id; // 用户id

            private String desk; // 关联桌号

            public String getUser_id() {
                return user_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public String getDesk() {
                return desk;
            }

            public void setDesk(String desk) {
                this.desk = desk;
            }

            @Override
            public String toString() {
                return "PayloadBean{" +
                        "user_id='" + user_id + '\'' +
                        ", desk='" + desk + '\'' +
                        '}';
            }
        }

    }


}
