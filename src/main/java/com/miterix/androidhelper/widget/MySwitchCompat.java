package com.miterix.androidhelper.widget;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/**
 * 开关, the AppCompat switch as the settings rows use it
 */
public class MySwitchCompat extends SwitchCompat {

    public MySwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
