package com.miterix.androidhelper.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * TextView whose left drawable and text are drawn together in the horizontal centre. Also holds
 * static helpers that set or clear the left drawable of any TextView.
 */
public class DrawableCenterTextView extends AppCompatTextView {

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setDrawableLeft(Context context, TextView textView, @DrawableRes int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    public static void cleanDrawable(TextView textView) {
        textView.setCompoundDrawables(null, null, null, null);
    }

    public void setDrawableLeft(@DrawableRes int resId) {
        setDrawableLeft(getContext(), this, resId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        int horizontal = getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
        boolean startAligned = horizontal == 0 || horizontal == Gravity.LEFT || horizontal == Gravity.START;
        if (left != null && startAligned) {
            // the text starts at the left: move drawable and text right by half the free space
            float bodyWidth = getPaint().measureText(getText().toString())
                    + left.getBounds().width() + getCompoundDrawablePadding();
            float free = getWidth() - getPaddingLeft() - getPaddingRight() - bodyWidth;
            if (free > 0) {
                canvas.save();
                canvas.translate(free / 2, 0);
                super.onDraw(canvas);
                canvas.restore();
                return;
            }
        }
        super.onDraw(canvas);
    }
}
