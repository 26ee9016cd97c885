package com.miterix.androidhelper.adapter.fragmentv13;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.os.Build;

/**
 * Helper for accessing features in {@link android.app.Fragment}
 * in a backwards compatible fashion.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
class FragmentCompatICSMR1 {

    /**
     * TargetApi only silences lint for ICE_CREAM_SANDWICH_MR1; callers must check the SDK level
     * before calling this.
     */
    public static void setUserVisibleHint(Fragment f, boolean isVisible) {
        f.setUserVisibleHint(isVisible);
    }
}
