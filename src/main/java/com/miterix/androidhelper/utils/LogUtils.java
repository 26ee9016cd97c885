/*
 * Level-gated wrappers over android.util.Log: a call is written only when mDebuggable is at least
 * that method's level constant. Most overloads that take a tag put TAG in front of it. elapsed()
 * keeps a shared timestamp, so each call reports the milliseconds since the previous call.
 */
package com.miterix.androidhelper.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "miterix_log_";

    /**
     * Set to LEVEL_ERROR, the highest constant, so every level check in this class passes;
     * LEVEL_NONE (0) would fail all of them.
     */
    private static int mDebuggable = LogUtils.LEVEL_ERROR;

    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_VERBOSE = 1;
    public static final int LEVEL_DEBUG = 2;
    public static final int LEVEL_INFO = 3;
    public static final int LEVEL_WARN = 4;
    public static final int LEVEL_ERROR = 5;

    public static void v(String s) {
        if (mDebuggable >= LEVEL_VERBOSE) {
            Log.v(TAG, s);
        }
    }

    /**
     * This overload passes tag as given, without TAG in front.
     */
    public static void v(String tag, String s) {
        if (mDebuggable >= LEVEL_VERBOSE) {
            Log.v(tag, s);
        }
    }

    public static void d(String s) {
        if (mDebuggable >= LEVEL_DEBUG) {
            Log.d(TAG, s);
        }
    }

    /**
     * Tag overloads prepend TAG, so "Foo" is written as "miterix_log_Foo".
     */
    public static void d(String tag, String s) {
        if (mDebuggable >= LEVEL_DEBUG) {
            Log.d(TAG + tag, s);
        }
    }

    public static void i(String s) {
        if (mDebuggable >= LEVEL_INFO) {
            Log.i(TAG, s);
        }
    }

    public static void i(String tag, String s) {
        if (mDebuggable >= LEVEL_INFO) {
            Log.i(TAG + tag, s);
        }
    }



    public static void w(String s) {
        if (mDebuggable >= LEVEL_WARN) {
            Log.w(TAG, s);
        }
    }

    public static void w(String tag, String s) {
        if (mDebuggable >= LEVEL_WARN) {
            Log.w(TAG + tag, s);
        }
    }

    public static void w(Throwable t) {
        if (mDebuggable >= LEVEL_WARN) {
            Log.w(TAG, "", t);
        }
    }

    /**
     * A null message skips the log entirely, including the throwable.
     */
    public static void w(String s, Throwable t) {
        if (mDebuggable >= LEVEL_WARN) {
            if(s != null) {
                Log.w(TAG, s, t);
            }
        }
    }

    public static void e(String s) {
        if (mDebuggable >= LEVEL_ERROR) {
            Log.e(TAG, s);
        }
    }

    public static void e(Throwable t) {
        if (mDebuggable >= LEVEL_ERROR) {
            Log.e(TAG, "", t);
        }
    }

    public static void e(String s, Throwable t) {
        if (mDebuggable >= LEVEL_ERROR) {
            // As in w(String, Throwable), a null message drops the call.
            if(s != null) {
                Log.e(TAG, s, t);
            }
        }
    }

    public static void e(String tag, String s, Throwable t) {
        if (mDebuggable >= LEVEL_ERROR) {
            if(s != null) {
                Log.e(TAG + tag, s, t);
            }
        }
    }

    public static void e(String tag, String s) {
        if (mDebuggable >= LEVEL_ERROR) {
            if(s != null) {
                Log.e(TAG + tag, s);
            }
        }
    }

    /**
     * Starts at 0, so the first elapsed() call reports the full current epoch time in
     * milliseconds.
     */
    private static long mTimestamp = 0;

    public static void elapsed(String s) {
        long now = System.currentTimeMillis();
        long elapsed = now - mTimestamp;
        mTimestamp = now;
        // Written at error level, so it appears whenever error logging is enabled.
        LogUtils.e("[Elapsed：" + (elapsed) + "]" + s);
    }

}
