// Stand-in for the Hyphenate chat SDK's EMLog (the real SDK does not load on the JVM): writes to android.util.Log.
package com.hyphenate.util;

import android.util.Log;

public class EMLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
