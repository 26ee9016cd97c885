/*
 * Draws a red badge dot beside a TextView's text while showPoint(true) is in effect, placing it as
 * if the text were horizontally centered, with the dot touching the top edge.
 */
package com.miterix.androidhelper.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.miterix.androidhelper.utils.CommonUtils;

public class RedCircleTextView extends TextView {

    private static final String TAG = "RedCircleTextView";
    private int mCircleX;
    private int mCircleY;
    private Paint mRedPaint;
    private float mRadius;
    private boolean isDrawRedCircle = false;

    public RedCircleTextView(Context context) {
        super(context);
        initView();
    }

    public RedCircleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        mRedPaint = new Paint();
        mRedPaint.setColor(Color.RED);
        // Radius of 3 dp, converted to pixels.
        mRadius = CommonUtils.dp2px(getContext(), 3);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // x = half the view width + half the text width + 1.2 radii, so the dot clears the right
        // end of centered text by 0.2 radius; y = radius puts its top at the view's top.
        float textWidth = getPaint().measureText(getText().toString());
        if (isDrawRedCircle) {
            canvas.drawCircle((float) (getWidth() / 2 + textWidth / 2 + mRadius * 1.2), 0 + mRadius, mRadius,
                    mRedPaint);
        }
    }

    public void showPoint(boolean isShow){
        isDrawRedCircle = isShow;
        // invalidate makes onDraw run again so the change shows.
        invalidate();
    }

}
