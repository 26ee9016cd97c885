/*
 * A follow button that shows one of three states, derived from whether the user follows and is
 * followed back. setState picks the text, text size and left icon for the state, then applies the
 * colours of the current mode. Frame mode draws a one-line border in the paint colour, with text
 * in the same colour. Background mode uses white text over a coloured background. setMode only
 * stores the mode and redraws; the mode's colours are applied on the next setState call.
 */
package com.miterix.sunbar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.Gravity;

import com.miterix.androidhelper.utils.CommonUtils;
import com.miterix.androidhelper.widget.DrawableCenterTextView;
import com.miterix.sunbar.R;
import com.miterix.sunbar.utils.UtilsSunbar;

/**
 * <p> 灰色没有 关注/已关注 切换 </p>
 */
public class FocusBtn extends DrawableCenterTextView {

    private static final String TAG = "FocusBtn";

    @ColorInt
    private static final int COLOR_GRAY = 0xff898989;

    @ColorInt
    private static final int COLOR_PRIMARY = 0xff6b37e3;

    public static final int STATE_UN_FOCUS = 1;
    public static final int STATE_HAVE_FOCUS = 2;
    public static final int STATE_FOCUS_EACH = 3;

    private int mStrokeWidth;

    private Paint mPaint;

    /**
     * The state is always one of the STATE_ constants, set only by setState.
     */
    private int mState; // 1 未关注 2 已关注 3  互相关注
    private int mMode = MODE_FRAME;

    public static final int MODE_FRAME = 1;
    public static final int MODE_BG = 2;

    public FocusBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setHeight(CommonUtils.dp2px(getContext(), 24));
        setWidth(CommonUtils.dp2px(getContext(), 54));

        mStrokeWidth = CommonUtils.dp2px(getContext(), 0.7f);

        mPaint = new Paint();
        mPaint.setColor(Color.BLACK);

        setCompoundDrawablePadding(CommonUtils.dp2px(getContext(), 3));

        setGravity(Gravity.CENTER_VERTICAL);
        // Every new button starts in the mutual-follow state until setState is called with real
        // data.
        setState(true, true);
    }

    public static int getState(boolean followed, boolean beFollowed) {
        // beFollowed matters only when followed is true. Not following gives STATE_UN_FOCUS either
        // way.
        return followed ? (beFollowed ? STATE_FOCUS_EACH : STATE_HAVE_FOCUS) : STATE_UN_FOCUS;
    }

    public void setState(boolean followed, boolean beFollowed) {
        mState = getState(followed, beFollowed);

        // 根据状态改变属性
        setTextSize(11 - mState);
        setText(getStringRes(mState));
        DrawableCenterTextView.setDrawableLeft(getContext(), this, getDrawableRes(mState));

        switch (mMode) {
            case MODE_FRAME: //  边框
                setFrameMode();
                break;
            case MODE_BG:    //  背景
                setBGMode();
                break;
        }
    }

    private void setBGMode() {
        setTextColor(Color.WHITE);

        // In this mode the un-followed icon set just above is replaced by a different left
        // drawable.
        if (mState == STATE_UN_FOCUS) {
            // 磨玻璃后的白色背景
            setDrawableLeft(getContext(), this, R.mipmap.ic_follow_follow_c);
        }

        switch (mState) {
            case STATE_UN_FOCUS:
                setBackgroundColor(UtilsSunbar.getAttrColor(getContext(), R.attr.colorPrimary));
                setAlpha(0.8f);
                break;
            case STATE_HAVE_FOCUS:
            case STATE_FOCUS_EACH:
                setBackgroundColor(getContext().getResources().getColor(R.color.glassEffect));
                setAlpha(1);
                break;
        }
    }

    private void setFrameMode() {
        // Alpha is reset to 1 because background mode may have left it at 0.8.
        setAlpha(1);

        // 根据状态设置颜色
        switch (mState) {
            case STATE_UN_FOCUS:
                mPaint.setColor(COLOR_PRIMARY);
                setTextColor(COLOR_PRIMARY);
                break;
            case STATE_HAVE_FOCUS:
            case STATE_FOCUS_EACH:
                mPaint.setColor(COLOR_GRAY);
                setTextColor(COLOR_GRAY);
                break;
        }
    }

    public static int getStringRes(int state) {
        // An unknown state returns 0 rather than a valid resource id; getDrawableRes does the
        // same.
        int stringRes = 0;
        switch (state) {
            case STATE_UN_FOCUS:
                stringRes = R.string.focusStateUnFocus;
                break;
            case STATE_HAVE_FOCUS:
                stringRes = R.string.focusStateHaveFocus;
                break;
            case STATE_FOCUS_EACH:
                stringRes = R.string.focusStateFocusEach;
                break;
        }

        return stringRes;
    }

    public static int getDrawableRes(int state) {
        int drawableRes = 0;
        switch (state) {
            case STATE_UN_FOCUS:
                drawableRes = R.mipmap.ic_guanzhu;
                break;
            case STATE_HAVE_FOCUS:
                drawableRes = R.mipmap.ic_yiguanzhu;
                break;
            case STATE_FOCUS_EACH:
                drawableRes = R.mipmap.ic_huzhu;
                break;
        }

        return drawableRes;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The right and bottom lines are inset by mStrokeWidth, so the frame stays inside the
        // view's bounds.
        if (mMode == MODE_FRAME) {
            //  画框
            canvas.drawLine(0, 0, getWidth() - mStrokeWidth, 0, mPaint);
            canvas.drawLine(0, 0, 0, getHeight() - mStrokeWidth, mPaint);

            canvas.drawLine(getWidth() - mStrokeWidth, 0, getWidth()
                    - mStrokeWidth, getHeight() - mStrokeWidth, mPaint);
            canvas.drawLine(0, getHeight() - mStrokeWidth, getWidth()
                    - mStrokeWidth, getHeight() - mStrokeWidth, mPaint);
        }

        // The text and icon are drawn after the frame, so they sit on top of it.
        super.onDraw(canvas);
    }

    public int getState() {
        return mState;
    }

    public static int getFocusChangeInt(int originData, boolean isFocus) {
        // Adjusts a count by one, for example 10 becomes 11 on follow and 9 on unfollow.
        return originData + (isFocus ? 1 : -1);
    }

    public void setMode(int mode) {
        // Only the stored mode and a redraw change here; colours, background and alpha change on
        // the next setState.
        mMode = mode;
        invalidate();
    }
}
