// Stand-in for RxGalleryFinal's Logger, which the project's copy of the library lacks.
package cn.finalteam.rxgalleryfinal.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "RxGalleryFinal";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
