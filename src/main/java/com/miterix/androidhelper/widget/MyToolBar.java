/*
 * Inflates the title bar layout into itself, keeps references to its four children and routes
 * text, images, visibility and click listeners to them. The constructor first installs a
 * left-button listener that finishes the hosting Activity, then reads the styled attributes and
 * applies any given title, right text and images. Any setter can run afterwards, and a later
 * setLeftBtnListener call replaces the constructor's listener.
 */
package com.miterix.androidhelper.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterix.androidhelper.R;
import com.miterix.androidhelper.utils.CommonUtils;

/**
 * 标题栏: a left button (ids toolbar_left_img), a centred title, a right button (toolbar_right_img,
 * hidden until given an image) and a right text (toolbar_right_tv). Clicks reach the listeners
 * with the clicked child as the view, so one onClick can switch on those ids. The left button
 * finishes the Activity until a listener replaces that.
 * XML: app:toolbarTitle, app:toolbarRightText, app:toolbarLeftSrc, app:toolbarRightSrc.
 */
public class MyToolBar extends RelativeLayout {

    private static final String TAG = "MyToolBar";

    private ImageView mLeftImg;
    private ImageView mRightImg;
    private TextView mRightText;
    private TextView mTitle;

    public MyToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the inflated children become direct children of this
        // RelativeLayout and the findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.widget_my_toolbar, this, true);
        mLeftImg = findViewById(R.id.toolbar_left_img);
        mRightImg = findViewById(R.id.toolbar_right_img);
        mRightText = findViewById(R.id.toolbar_right_tv);
        mTitle = findViewById(R.id.toolbar_title);
        // The bar keeps at least 48 (through dp2px) in height even when its children are shorter.
        setMinimumHeight(CommonUtils.dp2px(context, 48));

        setLeftBtnListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the view was inflated with a Context that is not an Activity, the tap does
                // nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });

        // An attribute missing from the XML gives a null string, which setText shows as empty
        // text, or a resource id of 0.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyToolBar);
        mTitle.setText(ta.getString(R.styleable.MyToolBar_toolbarTitle));
        mRightText.setText(ta.getString(R.styleable.MyToolBar_toolbarRightText));
        int leftRes = ta.getResourceId(R.styleable.MyToolBar_toolbarLeftSrc, 0);
        int rightRes = ta.getResourceId(R.styleable.MyToolBar_toolbarRightSrc, 0);
        // Both ids were read into locals first, because the TypedArray must not be used after
        // recycle.
        ta.recycle();
        // A value of 0 means the attribute was absent, so the layout's own image and visibility
        // are left as they are.
        if (leftRes != 0) {
            setLeftBtnRes(leftRes);
        }
        if (rightRes != 0) {
            setRightBtnRes(rightRes);
        }
    }

    public void setTitle(@StringRes int resId) {
        mTitle.setText(resId);
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public void setTitleVisibility(int visibility) {
        mTitle.setVisibility(visibility);
    }

    public void setLeftBtnRes(@DrawableRes int resId) {
        mLeftImg.setImageResource(resId);
    }

    public void setLeftBtnListener(OnClickListener listener) {
        // This replaces any earlier listener, including the finishing one set in the constructor,
        // and passing null leaves the button with no click action.
        mLeftImg.setOnClickListener(listener);
    }

    /**
     * Also shows the right button.
     */
    public void setRightBtnRes(@DrawableRes int resId) {
        mRightImg.setImageResource(resId);
        mRightImg.setVisibility(VISIBLE);
    }

    public void setRightBtnListener(OnClickListener listener) {
        mRightImg.setOnClickListener(listener);
    }

    public void setRightBtnVisibility(int visibility) {
        mRightImg.setVisibility(visibility);
    }

    public void setRightText(@StringRes int resId) {
        mRightText.setText(resId);
    }

    public void setRightText(String text) {
        mRightText.setText(text);
    }

    /**
     * A null listener also makes the text unclickable.
     */
    public void setRightTextListener(OnClickListener listener) {
        // With a non-null listener, setOnClickListener makes the TextView clickable. With null it
        // leaves clickability unchanged, which is why the reset below is needed.
        mRightText.setOnClickListener(listener);
        if (listener == null) {
            mRightText.setClickable(false);
        }
    }

    public void setRightTextVisibility(int visibility) {
        mRightText.setVisibility(visibility);
    }

    /**
     * Gives direct access to the TextView for changes the setters here do not cover, such as its
     * colour or enabled state.
     */
    public TextView getRightTextView() {
        return mRightText;
    }
}
