package com.miterix.androidhelper.callback;

/**
 * 通用操作回调
 */
public interface ComOpObjectCallback<T> {
    
    /** 操作完成 */
    void onFinish(boolean succeed, T t);
    
}
