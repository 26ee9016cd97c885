/*
 * Tells whether a click comes within 500 ms of the previous check, using one static timestamp.
 */
package com.miterix.sunbar.utils;

/**
 * <pre>
 *     desc   : 解决快速点击而多次触发
 * </pre>
 */

public class NoDoubleClickUtils {

    private static long lastClickTime;
    private static final int SPACE_TIME = 500;

    public static void initLastClickTime(){
        lastClickTime = 0;
    }

    public static synchronized boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        boolean isClick;
        if (currentTime - lastClickTime > SPACE_TIME) {
            isClick = false;
        } else {
            isClick = true;
        }
        // Updated even when the call is reported as a double click, so taps every 400 ms keep
        // returning true.
        lastClickTime = currentTime;
        return isClick;
    }
}
