/*
 * A follow-state button that picks its label, left icon, text size and colours from one of four
 * state codes. It draws in one of two modes: a thin outlined frame, or a filled background.
 * setState stores the code and restyles the text, then calls the styling method for the current
 * mode. onDraw paints the frame beneath the text only in frame mode. Static helpers map state
 * codes to string and drawable resources and resolve theme colours, so they can also be used
 * without a button instance.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.Gravity;

import com.hyphenate.easeui.R;

public class FocusBtn extends DrawableCenterTextView {
    @ColorInt private static final int COLOR_PRIMARY = 0xff6b37e3;
    @ColorInt private static final int COLOR_GRAY = 0xff898989;

    /**
     * Frame line thickness in pixels, from 0.7dp; it also pulls the right and bottom edges inward
     * in onDraw.
     */
    private int mStrokeWidth;
    public static final int MODE_FRAME = 1;
    public static final int MODE_BG = 2;
    private static final String TAG = "FocusBtn";

    /**
     * Colour of the frame lines; setFrameMode sets it to match the text colour.
     */
    private Paint mPaint;
    private int mMode = MODE_FRAME;
    public static final  int STATE_UN_FOCUS = 1;
    public static final  int STATE_HAVE_FOCUS = 2;
    public static final  int STATE_FOCUS_EACH = 3;
    public static final  int STATE_FOCUS_ING = 4;
    /**
     * Current state code, set only by the boolean overload of setState; the mode styling methods
     * read it.
     */
    private int mState;

    public FocusBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // The fixed 24dp by 54dp size is converted with dp2px; at density 3 that gives 72px by
        // 162px.
        setHeight(dp2px(getContext(), 24));
        setWidth(dp2px(getContext(), 54));
        mStrokeWidth = dp2px(getContext(), 0.7f);
        mPaint = new Paint();
        mPaint.setColor(0xff000000);
        setCompoundDrawablePadding(dp2px(getContext(),3));
        setGravity(Gravity.CENTER_VERTICAL);
        // The button starts in the mutually-followed state, with the default frame mode.
        setState(true, true);
    }




    /**
     * Only ever returns UN_FOCUS, HAVE_FOCUS or FOCUS_EACH. Each-focus counts only when haveFocus
     * is true.
     */
    public static int getState(boolean haveFocus, boolean isEachFocus) {
        return haveFocus ? (isEachFocus ? STATE_FOCUS_EACH : STATE_HAVE_FOCUS) : STATE_UN_FOCUS;
    }

    /**
     * FOCUS_ING turns clicks off, but getState never yields it, so through this overload the
     * button always stays clickable.
     */
    public void setState(boolean haveFocus, boolean isEachFocus) {
        mState = getState(haveFocus, isEachFocus);
        if(mState ==STATE_FOCUS_ING){
            this.setClickable(false);
        }else {
            this.setClickable(true);
        }

        // Text size falls as the code rises, in sp: UN_FOCUS gives 10, HAVE_FOCUS 9, FOCUS_EACH 8
        // and FOCUS_ING 7.
        setTextSize(11 - mState);
        setText(getStringRes(mState));
        DrawableCenterTextView.setDrawableLeft(getContext(),this,getDrawableRes(mState));
        // The mode styling runs after the icon is set, so in background mode the un-followed case
        // can replace that icon.
        switch (mMode) {
            case MODE_FRAME:
                setFrameMode();
                break;
            case MODE_BG:
                setBGMode();
                break;

        }
    }


    /**
     * Styles the button straight from a code, which may be FOCUS_ING. mState is left as it was, so
     * the frame or background colours still follow the last boolean setState.
     */
    public void setState(int state) {
        setTextSize(11 - state);
        if(state == STATE_FOCUS_ING){
            this.setClickable(false);
        }else {
            this.setClickable(true);
        }
        setText(getStringRes(state));
        DrawableCenterTextView.setDrawableLeft(getContext(),this,getDrawableRes(state));
        switch (mMode) {
            case MODE_FRAME:
                setFrameMode();
                break;
            case MODE_BG:
                setBGMode();
                break;

        }
    }


    /**
     * In background mode the text is always white. The un-followed case uses the theme's
     * colorPrimary at 80% alpha, while both followed cases use the glassEffect colour at full
     * alpha.
     */
    private void setBGMode() {
        setTextColor(Color.WHITE);
        if(mState == STATE_UN_FOCUS){//未关注的情况特殊，因为颜色比较深，里面的图标用白色的
            DrawableCenterTextView.setDrawableLeft(getContext(),this,R.drawable.ic_follow_follow_c);
        }
        switch (mState){
            case STATE_UN_FOCUS:
                setBackgroundColor(getAttrColor(getContext(),R.attr.colorPrimary));
                setAlpha(0.8f);
                break;
            case STATE_FOCUS_EACH:
            case STATE_HAVE_FOCUS:
                setBackgroundColor(getContext().getResources().getColor(R.color.glassEffect));
                setAlpha(1);
                break;
            default:
                break;

        }
    }


    /**
     * Un-followed uses the primary purple for both the frame and the text, and both followed
     * states use gray. Any other code leaves the colours as they were.
     */
    private void setFrameMode() {
        setAlpha(1f);
        switch (mState){
            case STATE_UN_FOCUS:
                mPaint.setColor(COLOR_PRIMARY);
                setTextColor(COLOR_PRIMARY);
                break;
            case STATE_FOCUS_EACH:
            case STATE_HAVE_FOCUS:
                mPaint.setColor(COLOR_GRAY);
                setTextColor(COLOR_GRAY);
                break;
            default:
                break;
        }
    }

    /**
     * Returns 0 for a code outside the four states.
     */
    public  static int getStringRes(int state) {
        int outRes = 0;
        switch (state) {
            case STATE_UN_FOCUS:
                outRes = R.string.focusStateUnFocus;
                break;
            case STATE_FOCUS_ING:
                outRes = R.string.focusStateFocusing;
                break;
            case STATE_FOCUS_EACH:
                outRes = R.string.focusStateFocusEach;
                break;
            case STATE_HAVE_FOCUS:
                outRes = R.string.focusStateHaveFocus;
                break;
            default:
                break;

        }
        return outRes;
    }

    /**
     * Un-followed and in-progress share one icon. An unknown code returns 0.
     */
    public static int getDrawableRes(int state){
        int outRes = 0;
        switch (state) {
            case STATE_UN_FOCUS:
            case STATE_FOCUS_ING:
                outRes = R.drawable.ic_guanzhu;
                break;
            case STATE_FOCUS_EACH:
                outRes = R.drawable.ic_huzhu;
                break;
            case STATE_HAVE_FOCUS:
                outRes = R.drawable.ic_yiguanzhu;
                break;
            default:
                break;

        }
        return outRes;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The frame is drawn before super.onDraw, so the text and icon are painted on top of it.
        // The right and bottom lines are pulled in by mStrokeWidth so they fall inside the view.
        if(mMode == MODE_FRAME) {
            canvas.drawLine(0, 0, this.getWidth() - mStrokeWidth, 0, mPaint);
            canvas.drawLine(0, 0, 0, this.getHeight() - mStrokeWidth, mPaint);
            canvas.drawLine(this.getWidth() - mStrokeWidth,
                    0,
                    this.getWidth() - mStrokeWidth,
                    this.getHeight() - mStrokeWidth, mPaint);
            canvas.drawLine(0,
                    this.getHeight() - mStrokeWidth,
                    this.getWidth() - mStrokeWidth,
                    this.getHeight() - mStrokeWidth, mPaint);
        }
        super.onDraw(canvas);
    }

    public int getState() {
        return mState;
    }
    /**
     * Adds one when isFocus is true and subtracts one otherwise; for example, 10 becomes 11 or 9.
     */
    public static int getFocusChangeInt(int originData, boolean isFocus){
        return originData + (isFocus ? 1 :-1);
    }
    /**
     * Changing the mode only redraws. Colours for the new mode are applied on the next setState
     * call.
     */
    public  void setMode(int mode){
        mMode = mode;
        invalidate();
    }

    public int dp2px( Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 3, 0.7dp gives 2.1
        // + 0.5 = 2.6, so 2px.
        return (int) (dpValue * scale + 0.5f);
    }

    public  int px2dp( Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    @ColorInt
    public static int getAttrColor(Context context, int attr) {
        // Resolves a theme attribute against the context's theme. If it cannot be resolved as a
        // colour, black is returned.
        int[] attrs = {attr};
        TypedArray ta = context.obtainStyledAttributes(attrs);
        int ans = ta.getColor(0, Color.BLACK);
        ta.recycle();
        return ans;
    }
}
