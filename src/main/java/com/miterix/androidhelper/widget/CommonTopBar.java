/*
 * A reusable title bar inflated from topbar_common, with left, middle and right regions. Each side
 * shows either an image or a text, and the setters switch visibility so that only one of the pair
 * shows; the middle shows either its centered title or its left-aligned title. The two-argument
 * constructor reads the XML attributes and sends them through the same setters, where empty
 * strings, null drawables and zero sizes leave the layout defaults. Click listeners are attached
 * to the whole region layouts, not to the text or image inside them.
 */
package com.miterix.androidhelper.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterix.androidhelper.R;
import com.miterix.androidhelper.utils.LogUtils;

/**
 * 基本顶部布局 可作为基类继承，然后通过自定义的方法再加一些方法就行了
 */

public class CommonTopBar extends RelativeLayout {

    private TextView leftTxt;//标题
    private TextView rightTxt;//标题
    private ImageView rightImg;
    private ImageView leftImg;// 图片
    /**
     * These region layouts are public so callers can change them directly; the setters below
     * change only their children, except setLeftLayoutVisibility and setRightLayoutVisibility.
     */
    public RelativeLayout left_rl;
    public RelativeLayout right_rl;
    public RelativeLayout middle_rl;

    private TextView middleTxt;
    private TextView middle_left_Txt;

    private RelativeLayout topLayout;

    public CommonTopBar(Context context) {
        this(context, null);
    }

    /**
     * This constructor only inflates the layout; the styled attributes are applied only in the
     * two-argument constructor, which the one-argument constructor reaches with null attrs.
     */
    public CommonTopBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public CommonTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommonTopBar);
        String tittle_middle = ta.getString(R.styleable.CommonTopBar_tittle_middle);
        String tittle_left = ta.getString(R.styleable.CommonTopBar_tittle_left);
        String tittle_right = ta.getString(R.styleable.CommonTopBar_tittle_right);
        String tittle_middle_left_margin = ta.getString(R.styleable.CommonTopBar_tittle_middle_left_margin);
        int tittle_middle_color = ta.getColor(R.styleable.CommonTopBar_tittle_middle_color, context.getResources().getColor(R.color.topbar_midddletextcolor));
        int title_right_color = ta.getColor(R.styleable.CommonTopBar_title_right_color, context.getResources().getColor(R.color.topbar_midddletextcolor));
        int background = ta.getColor(R.styleable.CommonTopBar_top_bg, context.getResources().getColor(R.color.white));
        // getDimensionPixelSize already gives pixels, and it gives 0 when the attribute is
        // missing; 0 then means "keep the layout's size".
        float tittle_middle_size = ta.getDimensionPixelSize(R.styleable.CommonTopBar_tittle_middle_size, 0);
        float title_right_size = ta.getDimensionPixelSize(R.styleable.CommonTopBar_title_right_size, 0);
        Drawable leftDrawable = ta.getDrawable(R.styleable.CommonTopBar_img_left);
        Drawable rightDrawable = ta.getDrawable(R.styleable.CommonTopBar_img_right);
        ta.recycle();

        // The order matters when several attributes are given. The middle-left title is applied
        // after the middle title, so it wins; drawables are applied after the side titles, so if
        // img_left and tittle_left are both set, the image shows and the text is hidden.
        setMiddleTitle(tittle_middle);
        setMiddleLeftTitle(tittle_middle_left_margin);
        setLeftTitle(tittle_left);
        setRightTitle(tittle_right);
        setMiddleTextColor(tittle_middle_color);
        setMiddleTextSize(tittle_middle_size);
        setTitleRightTextColor(title_right_color);
        setRightTextSize(title_right_size);
        setLeftDrawable(leftDrawable);
        setRightDrawable(rightDrawable);
        // The attribute defaults to white, so the layout's own background is replaced unless a
        // color value of 0 is given, which is skipped.
        setLayoutBackground(background);
    }

    private void setLayoutBackground(int background) {
        if (background != 0) {
            topLayout.setBackgroundColor(background);
        }
    }


    private void setMiddleTextColor(int color) {
        if (color != 0 || color != -1) {
            middleTxt.setTextColor(color);
        }
    }

    private void setMiddleTextSize(float size) {
        if (size != 0) {
            // The pixel unit is used because the size is already in pixels; a plain setTextSize
            // would treat it as sp and scale it again.
            middleTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }


    private void setTitleRightTextColor(int color) {
        if (color != 0 || color != -1) {
            rightTxt.setTextColor(color);
        }
    }

    private void setRightTextSize(float size) {
        if (size != 0) {
            rightTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    private void initView(Context context) {
        // The layout is inflated into this view, so the findViewById calls below depend on the ids
        // defined in topbar_common.
        View.inflate(context, R.layout.topbar_common, this);
        // An instance without an id of its own (from XML or code) gets R.id.toolbar.
        if (getId() == View.NO_ID) {
            this.setId(R.id.toolbar);
        }
        topLayout = findViewById(R.id.top_layout);
        left_rl = findViewById(R.id.layout_left);
        leftImg = findViewById(R.id.left_img);
        leftTxt = findViewById(R.id.letf_txt);
        middle_rl = findViewById(R.id.layout_middle);
        middleTxt = findViewById(R.id.mdiddle_title_txt);
        middle_left_Txt = findViewById(R.id.mdiddle_title_left_txt);
        right_rl = findViewById(R.id.layout_right);
        rightTxt = findViewById(R.id.right_txt);
        rightImg = findViewById(R.id.right_img);
    }

    private void setLeftDrawable(Drawable drawable) {
        if (drawable != null) {
            leftImg.setImageDrawable(drawable);
            setLeftImgVisibility(true);
            setLeftTextVisibility(false);
        }
    }

    private void setRightDrawable(Drawable drawable) {
        if (drawable != null) {
            rightImg.setImageDrawable(drawable);
            setRightImgVisibility(true);
            setRightTextVisibility(false);
        }
    }

    // 设置左边背景
    public void setLeftBackgroundResource(int resImgid) {
        // Only -1 is treated as "no image"; any other value, including 0, is passed to getDrawable
        // as a resource id.
        if (resImgid != -1) {
            Drawable drawable = getResources().getDrawable(resImgid);
            leftImg.setImageDrawable(drawable);
            setLeftImgVisibility(true);
            setLeftTextVisibility(false);
        }
    }

    // 设置右边背景
    public void setRightBackgroundResource(int resImgid) {
        if (resImgid != -1) {
            Drawable drawable = getResources().getDrawable(resImgid);
            rightImg.setImageDrawable(drawable);
            setRightImgVisibility(true);
            setRightTextVisibility(false);
        }
    }


    // 设置左边事件
    public void setOnLeftListener(View.OnClickListener listener) {
        // The listener is set on the whole left region, so a tap on either the image or the text
        // fires it.
        left_rl.setOnClickListener(listener);
    }



    public void setOnMiddleListener(View.OnClickListener listener){
        middle_rl.setOnClickListener(listener);
    }

    // 设置右边事件
    public void setOnRightListener(View.OnClickListener listener) {
        right_rl.setOnClickListener(listener);
    }


    // 设置标题
    public void setMiddleTitle(String title) {
        LogUtils.d("title="+title);
            // A null or empty title leaves the current text and visibility unchanged, which lets
            // the constructor pass missing attributes straight through.
            if (!TextUtils.isEmpty(title)) {
                middleTxt.setText(title);

                setMiddleLeftVisibility(false);
                setMiddleVisibility(true);

            }
    }

    /**
     * Unlike the String version, this one always applies, because a resource id cannot be empty.
     */
    public void setMiddleTitle(int titleId) {
        middleTxt.setText(titleId);
        setMiddleLeftVisibility(false);
        setMiddleVisibility(true);
    }



    public void setMiddleLeftTitle(String title) {
            // This is the reverse of setMiddleTitle: it shows the left-aligned text and hides the
            // centered one, so the last of the two calls decides which shows.
            if (!TextUtils.isEmpty(title)) {
                middle_left_Txt.setText(title);
                setMiddleLeftVisibility(true);
                setMiddleVisibility(false);
            }
    }

    public void setRightTitle(int textId) {
        rightTxt.setText(textId);
        setRightImgVisibility(false);
        setRightTextVisibility(true);
    }
    public void setRightTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            rightTxt.setText(title);
            setRightImgVisibility(false);
            setRightTextVisibility(true);
        }
    }

    public void setLeftTitle(int textId) {
        leftTxt.setText(textId);
        setLeftImgVisibility(false);
        setLeftTextVisibility(true);
    }

    public void setLeftTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            leftTxt.setText(title);
            setLeftImgVisibility(false);
            setLeftTextVisibility(true);
        }
    }

    public void setLeftTextVisibility(boolean visibility) {
        // GONE rather than INVISIBLE is used, so a hidden element takes no space in its region;
        // the same holds for each visibility setter below.
        leftTxt.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void setRightTextVisibility(boolean visibility) {
        rightTxt.setVisibility(visibility ? VISIBLE : GONE);
    }


    public void setLeftImgVisibility(boolean visibility) {
        leftImg.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void setRightImgVisibility(boolean visibility) {
        rightImg.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void setMiddleVisibility(boolean visibility){
        middleTxt.setVisibility(visibility ? VISIBLE :GONE);
    }
    public void setMiddleLeftVisibility(boolean visibility){
        middle_left_Txt.setVisibility(visibility ? VISIBLE :GONE);
    }

    public void setLeftLayoutVisibility(boolean visibility) {
        // This hides the entire region, so its click listener can no longer be reached, whatever
        // the child visibilities are.
        left_rl.setVisibility(visibility ? VISIBLE : GONE);

    }

    public void setRightLayoutVisibility(boolean visibility) {
        right_rl.setVisibility(visibility ? VISIBLE : GONE);

    }

}
