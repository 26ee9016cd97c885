/*
 * An EditText with a clear icon. A TextWatcher refreshes the right compound drawable after every
 * change and shows the icon only while there is text. onTouchEvent treats a finger lifted over the
 * icon's strip as a request to empty the text. Emptying the text, by the icon or any other way,
 * fires the clean listener through the same watcher.
 */
package com.miterix.androidhelper.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

/**
 * 可清空的输入框: while it holds text, a clear icon shows at its right end; tapping the icon
 * empties it. Each time the text becomes empty, OnTextCleanListener.OnTextBeenClean is called.
 */
public class ClearAbleEditText extends AppCompatEditText {

    private static final String TAG = "ClearAbleEditText";

    private Drawable mCleanIcon;
    private OnTextCleanListener mOnTextCleanListener;

    public ClearAbleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default icon is the platform's clear icon; setCleanTextIcon can replace it at any
        // time.
        setCleanTextIcon(android.R.drawable.ic_menu_close_clear_cancel);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCleanIcon();
                // Fires on every change that leaves the text empty, including setText("") from
                // code and deleting the last character by hand.
                if (s.length() == 0 && mOnTextCleanListener != null) {
                    mOnTextCleanListener.OnTextBeenClean();
                }
            }
        });
    }

    public interface OnTextCleanListener {

        void OnTextBeenClean();
    }

    public void setOnTextCleanListener(OnTextCleanListener listener) {
        mOnTextCleanListener = listener;
    }

    public void setCleanTextIcon(@DrawableRes int resId) {
        mCleanIcon = ContextCompat.getDrawable(getContext(), resId);
        if (mCleanIcon != null) {
            // Sized from the text size: 16px text gives a 24px square icon.
            int size = (int) (getTextSize() * 1.5f);
            mCleanIcon.setBounds(0, 0, size, size);
        }
        updateCleanIcon();
    }

    /**
     * 收起软键盘
     */
    public void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    private void updateCleanIcon() {
        Drawable[] drawables = getCompoundDrawables();
        // Keeps the left, top and bottom drawables set elsewhere and swaps only the right one.
        Drawable right = getText() != null && getText().length() > 0 ? mCleanIcon : null;
        setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        // Hit test on finger-up only: x must fall within the icon's width plus the right padding;
        // for example, with width 400, padding 10 and a 24px icon, any x from 366 upward clears
        // the text.
        if (right != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
