/*
 * Holds process-wide static state for the helper library: an application Context and a single
 * reused Toast. init must be called with a Context before toastShow does anything. initUac only
 * passes the server URL and client secret on to UacDataInstance.
 */
package com.miterix.androidhelper;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

import com.miterix.androidhelper.uac.UacDataInstance;

/**
 * 类描述：存储工具类所使用的全局数据
 */
public class LibraryDataInstance {

    public static Context mContext;//全局Context

    /**
     * Created on first use and then reused, so a new message replaces the text of the current
     * toast instead of queuing another one.
     */
    private static Toast mToast;//全局Toast

    /**
     * 获取全局Context
     *
     * @return 返回全局Context
     */
    public static Context getContext() {
        return mContext;
    }
    /**
     * 设置全局Context
     *
     * @param context 要保存的Context
     */
    public static void setContext(Context context) {
        mContext = context;
    }

    public static void init(Context context) {
        setContext(context);
    }

    public static void initUac(String serverUrl, String clientSecret){
        UacDataInstance.setServerUrl(serverUrl);
        UacDataInstance.setClientSecret(clientSecret);
    }

    public static void toastShow(String string){
        // Without a Context, both overloads return silently and show nothing.
        if (mContext != null) {
            if (mToast == null) {
                mToast = Toast.makeText(mContext, string, Toast.LENGTH_SHORT);
            }else {
                mToast.setText(string);
            }
            mToast.show();
        }
    }

    public static void toastShow(@StringRes int strId){
        if (mContext != null) {
            toastShow(mContext.getString(strId));
        }
    }
}
