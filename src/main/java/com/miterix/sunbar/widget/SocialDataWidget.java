/*
 * Vertical layout with two single-line white TextViews, both centred horizontally: a larger amount
 * above a smaller name. They are filled from the sdw_name and sdw_amount XML attributes, and
 * setAccount lets code replace the amount later.
 */
package com.miterix.sunbar.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterix.sunbar.R;
import com.miterix.sunbar.utils.UtilsSunbar;

/**
 * 显示金额与名称的竖排控件
 */
public class SocialDataWidget extends LinearLayout {

    private static final String TAG = "SocialDataWidget";

    private TextView mAmount;

    private TextView mName;


    public SocialDataWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initView must run first, because initAttr writes into the TextViews that initView
        // creates.
        initView();
        initAttr(attrs);
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;

        mAmount = new TextView(getContext());
        mAmount.setTextColor(Color.WHITE);
        mAmount.setTextSize(22);
        mAmount.setMaxLines(1);

        mName = new TextView(getContext());
        mName.setTextColor(Color.WHITE);
        mName.setTextSize(14);
        mName.setMaxLines(1);


        addView(mAmount, lp);

        addView(mName, lp);

        // Sample values for the layout editor; initAttr runs right after and writes over them.
        if(isInEditMode()) {
            setAccount(1264);
            mName.setText(R.string.app_name);
        }
    }

    private void initAttr(AttributeSet attrs) {

        // A missing name gives null, which shows as empty, and a missing amount shows as 0.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.SocialDataWidget);
        // 索引 0：名称，索引 1：金额
        String name = ta.getString(R.styleable.SocialDataWidget_sdw_name);
        int account = ta.getInt(R.styleable.SocialDataWidget_sdw_amount, 0);
        mName.setText(name);
        setAccount(account);

        // Recycling returns the TypedArray to the framework, so it must not be read after this
        // line.
        ta.recycle();
    }

    /**
     * Formats the raw amount through UtilsSunbar.getAmountString before showing it.
     */
    public void setAccount(int account) {
        mAmount.setText(UtilsSunbar.getAmountString(getContext(), account));
    }




}
