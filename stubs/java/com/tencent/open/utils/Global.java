// Stand-in for the Tencent open SDK's Global (com.tencent.open.utils, served by no registry): the running
// application's package name.
package com.tencent.open.utils;

import android.app.Application;
import android.util.Log;

public class Global {
    private static final String TAG = "Global";

    public static String getPackageName() {
        try {
            Application application = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return application == null ? null : application.getPackageName();
        } catch (Exception e) {
            Log.e(TAG, "getPackageName: no running application", e);
            return null;
        }
    }
}
