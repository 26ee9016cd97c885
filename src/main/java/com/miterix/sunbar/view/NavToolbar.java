/*
 * Toolbar subclass with only the XML-inflation constructor; initView runs after the superclass
 * constructor and does nothing.
 */
package com.miterix.sunbar.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;

/**
 * 导航栏
 */

public class NavToolbar extends Toolbar {


    public NavToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
    }
}
