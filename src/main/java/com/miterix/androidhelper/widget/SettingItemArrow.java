/*
 * A settings row view that inflates its own layout (icon, label, right-hand description, arrow and
 * top and bottom divider lines) and configures it from XML attributes when it is built. The
 * constructor inflates the layout, caches the icon, label and description views, then initView
 * applies the SettingItemArrow styleable attributes to them. Setters change text, icon and colours
 * afterwards. Only attributes actually written in XML are applied, so every other part keeps what
 * the layout file defines.
 */
package com.miterix.androidhelper.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterix.androidhelper.R;
import com.miterix.androidhelper.utils.LogUtils;

/**
 *  设置项 后面跟箭头的
 * */
public class SettingItemArrow extends RelativeLayout{
    private static final String TAG = "SettingItemArrow ";
    /**
     * Kept for reading styled attributes and resolving colour resources in the setters.
     */
    private Context mContext;
    private RelativeLayout mView;

    private ImageView ivItemIcon;
    private TextView tvItemText;
    private TextView mDescription;

    public SettingItemArrow(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        // The view has no parent yet, so getRootView() returns this view and the layout's children
        // are attached directly to it, which is why the findViewById calls below can find them.
        mView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_item_setting_arrow, (ViewGroup) getRootView(),true);
        ivItemIcon = findViewById(R.id.img_settingItem_icon);
        tvItemText = findViewById(R.id.tv_settingItem_text);
        mDescription = findViewById(R.id.settingItem_description);

        // Must run after the three lookups above, because initView writes straight into those
        // cached views.
        initView(attrs);
        if(isInEditMode())
        {}
    }

    private void initView(AttributeSet attrs) {
        TypedArray attrArray = mContext.obtainStyledAttributes(attrs,R.styleable.SettingItemArrow);
        // getIndexCount counts only attributes that have a value, so the loop skips unset ones and
        // they keep the layout's defaults.
        int count = attrArray.getIndexCount();
        for(int i=0;i<count;i++)
        {
            int attrName = attrArray.getIndex(i);
            if (attrName == R.styleable.SettingItemArrow_settingItemIcon) {
                // -1 marks a missing resource, in which case the icon from the layout is left in
                // place.
                int resourceId = attrArray.getResourceId(attrName, -1);
                if (resourceId != -1) {
                    ivItemIcon.setImageResource(resourceId);
                }
            }
            else if (attrName == R.styleable.SettingItemArrow_settingItemText) {
                tvItemText.setText(attrArray.getString(attrName));
            }
            else if (attrName == R.styleable.SettingItemArrow_settingItemTextSize) {
                // getDimensionPixelSize has already converted sp or dp to pixels, so the size is
                // passed as pixels to avoid scaling it twice; for example 16sp at a scale of 2
                // becomes 32 px and is set as 32 px.
                tvItemText.setTextSize(TypedValue.COMPLEX_UNIT_PX, attrArray.getDimensionPixelSize(attrName, 15));
            }
            else if (attrName == R.styleable.SettingItemArrow_settingItemHideIcon) {
                boolean isHideIcon = attrArray.getBoolean(attrName, false);
                ivItemIcon.setVisibility(isHideIcon ? GONE : VISIBLE);
            }
            else if (attrName == R.styleable.SettingItemArrow_settingItemDescription) {
                mDescription.setText(attrArray.getString(attrName));
            }
            else if (attrName == R.styleable.SettingItemArrow_settingItemHideDescription) {
                boolean isHideText = attrArray.getBoolean(attrName, false);
                mDescription.setVisibility(isHideText ? GONE : VISIBLE);
            }
            else if (attrName == R.styleable.SettingItemArrow_settingItemHideArrow) {
                boolean isHideArrow = attrArray.getBoolean(attrName, false);
                // The arrow is not cached in a field and is looked up only when this attribute is
                // present.
                findViewById(R.id.settingItem_arrow).setVisibility(isHideArrow ? GONE : VISIBLE);
            }
            else if (attrName == R.styleable.SettingItemArrow_settingItemDesTextSize) {
                mDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, attrArray.getDimensionPixelSize(attrName, 15));
            }
            else if (attrName == R.styleable.SettingItemArrow_settingItemShowTopLine) {
                boolean isShowLine = attrArray.getBoolean(attrName, false);
                View topLine = findViewById(R.id.tv__settingItem_topLine);
                topLine.setVisibility(isShowLine ? VISIBLE : GONE);
            }
            else if (attrName == R.styleable.SettingItemArrow_settingItemShowBottomLine) {
                boolean isShowLine = attrArray.getBoolean(attrName, false);
                findViewById(R.id.tv__settingItem_bottomLine).setVisibility(isShowLine ? VISIBLE : GONE);
            }
            else if (attrName == R.styleable.SettingItemArrow_settingItemDividerLineMargin) {
                // When true, both divider lines get equal left and right insets of 15dp; at
                // density 3 that is 45 px. Top and bottom margins stay zero.
                boolean isMargin = attrArray.getBoolean(attrName, false);
                View view = findViewById(R.id.tv__settingItem_topLine);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                params.setMargins(isMargin?dp2px(15):0, 0, isMargin?dp2px(15):0, 0);
                params = (RelativeLayout.LayoutParams)findViewById(R.id.tv__settingItem_bottomLine).getLayoutParams();
                params.setMargins(isMargin?dp2px(15):0, 0, isMargin?dp2px(15):0, 0);
            }

        }
        LogUtils.d(TAG, ivItemIcon.getResources() + "");
        // The TypedArray must not be read after it is recycled, so this comes after the loop and
        // the log line.
        attrArray.recycle();
    }

    public void setText(int resId){
        tvItemText.setText(resId);
    }
    public void setText(String string){
        tvItemText.setText(string);
    }
    public void setIcon(int resId){
        ivItemIcon.setImageResource(resId);
    }
    public void setDescriptionColorRes(@ColorRes int resId){
        mDescription.setTextColor(mContext.getResources().getColor(resId));
    }
    public void setTextColorRes(@ColorRes int resId){
        tvItemText.setTextColor(mContext.getResources().getColor(resId));
    }
    public void setDescriptionColor(@ColorInt int color){
        mDescription.setTextColor(color);
    }
    public void setTextColor(@ColorInt int color){
        tvItemText.setTextColor(color);
    }

    /**
     * 设置右侧文本, resId 无效时清空
     * */
    public void setDescriptionText(int resId){
        // Zero is never a valid resource id, so zero or negative values clear the description
        // instead of being looked up.
        if(resId <= 0){
            mDescription.setText("");
        }
        else{
            mDescription.setText(resId);
        }
    }
    public void setDescriptionText(String string){
        // A null string is turned into an empty one, so passing null clears the description.
        string = string == null ? "" : string;
        mDescription.setText(string);
    }
    public String getDescriptionText(){
        return mDescription.getText().toString();
    }
    public TextView getDescriptionTextView(){
        return mDescription;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; 15dp at density 1.5 gives 22.5
     * + 0.5 = 23.0, so 23 px.
     */
    public int dp2px(float dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int)((dp * scale) + 0.5f);
    }

    /**
     * The inverse of dp2px with the same rounding; 45 px at density 3 gives 15 + 0.5 = 15.5, so
     * 15dp.
     */
    public int px2dp(float px) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int)((px / scale) + 0.5f);
    }

}
