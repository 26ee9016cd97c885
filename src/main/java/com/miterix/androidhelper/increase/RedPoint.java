/*
 * Draws a filled circle behind white, centered text, as in a badge. onMeasure makes the view a
 * square whose side fits the text plus padding, or uses the fixed side from setLength, and derives
 * the circle's radius from that side. onDraw paints the circle first, then shifts the canvas so
 * the TextView's own text drawing lands inside it. initView sets up the circle paint and the
 * vertical text offset once, during construction.
 */
package com.miterix.androidhelper.increase;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.miterix.androidhelper.utils.CommonUtils;

public class RedPoint extends TextView {

    private static final String TAG = "RedPoint";

    private Paint mRedPaint;
    private int offset;
    private float mRadius;
    private int mLength;

    public RedPoint(Context context) {
        super(context);
        initView();
    }

    public RedPoint(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RedPoint(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RedPoint(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int wideth = getTextWidth() + getPaddingLeft() + getPaddingRight();
        int height = getTextHeight() + getPaddingTop() + getPaddingBottom();
        // square view: side is the larger of text width and height, unless a fixed length is set
        wideth = wideth > height ? wideth : height;
        // An mLength of 0 means no fixed side was set. setLength(0) also converts to 0 px, so it
        // returns the view to automatic sizing.
        wideth = (mLength == 0) ? wideth : mLength;
        // This is integer division before the widening to float. A side of 25 gives a radius of
        // 12.0, not 12.5.
        mRadius = wideth / 2;
        // Width and height are both set to the side, replacing what super.onMeasure stored.
        setMeasuredDimension(wideth, wideth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the circle sits inside save/restore. The translate below runs after restore, so it
        // stays in effect while super.onDraw draws the text.
        canvas.save();
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, mRadius, mRedPaint);
        canvas.restore();
        // Horizontal shift is half the free width minus the left padding. For example, width 40,
        // text 20 and padding 4 give (40-20)/2-4 = 6.
        canvas.translate((getWidth() - getTextWidth()) / 2 - getPaddingLeft(), -offset);
        super.onDraw(canvas);
    }

    private int getTextWidth() {
        // Measured from the current text with the TextView's own paint, so it follows the text
        // size and typeface.
        return (int) getPaint().measureText(getText().toString());
    }

    private int getTextHeight() {
        // Uses top-to-bottom rather than ascent-to-descent, so the font's extra room above and
        // below is included.
        return (int) (getPaint().getFontMetrics().bottom - getPaint().getFontMetrics().top);
    }

    private void initView() {
        mRedPaint = new Paint();
        // Fully opaque ARGB color.
        mRedPaint.setColor(0xffff4444);
        mRedPaint.setAntiAlias(true);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        // Metrics are read once here, so offset reflects the text size at construction time.
        Paint.FontMetrics f = getPaint().getFontMetrics();
        // vertical correction so the text is centered within the circle
        offset = (int) ((f.ascent - f.top) - (f.bottom - f.descent));
    }

    public void setLength(int length) {
        // Stored in pixels. It only takes effect at the next measure pass.
        this.mLength = CommonUtils.dp2px(getContext(),length);
    }

}
