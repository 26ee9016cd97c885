package com.miterix.androidhelper.callback;

/**
 * 通用操作回调
 */
public interface ComOpCallback {
    
    /** 操作完成 */
    void onFinish(boolean succeed);
    
}
