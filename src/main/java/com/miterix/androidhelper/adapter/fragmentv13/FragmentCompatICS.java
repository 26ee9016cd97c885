package com.miterix.androidhelper.adapter.fragmentv13;

import android.app.Fragment;

/**
 * Helper for accessing features in {@link android.app.Fragment}
 * in a backwards compatible fashion.
 */
class FragmentCompatICS {

    /**
     * Forwards straight to the framework call, so behaviour matches Fragment.setMenuVisibility
     * exactly.
     */
    public static void setMenuVisibility(Fragment f, boolean visible) {
        f.setMenuVisibility(visible);
    }
}
