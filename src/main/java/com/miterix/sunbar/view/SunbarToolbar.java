/*
 * Common title bar built on MyToolBar. On inflation it sets the theme's colorPrimary as
 * background, puts the currency_return_c image on the left button and gives that image 16dp
 * horizontal padding.
 */
package com.miterix.sunbar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.miterix.androidhelper.utils.CommonUtils;
import com.miterix.androidhelper.widget.MyToolBar;
import com.miterix.sunbar.R;
import com.miterix.sunbar.utils.UtilsSunbar;

/**
 * 标题栏通用
 */



public class SunbarToolbar extends MyToolBar {

    public SunbarToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(UtilsSunbar.getAttrColor(getContext(), R.attr.colorPrimary));
        setLeftBtnRes(R.mipmap.currency_return_c);
        // Requires the superclass layout to contain toolbar_left_img, since setPadding is called
        // on the result directly.
        View leftImg = findViewById(R.id.toolbar_left_img);
        leftImg.setPadding(CommonUtils.dp2px(getContext(), 16), 0, CommonUtils.dp2px(getContext(), 16), 0);
    }


}
