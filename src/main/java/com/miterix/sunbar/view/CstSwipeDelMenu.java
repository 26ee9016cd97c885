/*
 * Moves content and menu together by scrolling the whole view, so scrollX 0 means closed and plus
 * or minus mMenuWidth means open. dispatchTouchEvent tracks each gesture: it starts a drag once
 * the finger passes the touch slop and clamps the scroll while dragging. On release it animates
 * the row open or closed at the half-menu mark. The static sOpenMenu, shared by every row, is set
 * by smoothOpen and cleared by the closing methods, and detaching closes a row at once.
 */
package com.miterix.sunbar.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Row layout with a swipe-to-reveal menu. The first child is the content and fills the row; the
 * other children form the menu, laid out beside the content (on the right for a left swipe, else
 * on the left) and uncovered by dragging the row sideways. Only one row is open at a time: in iOS
 * mode a touch on another row first closes the open one and is used up by that.
 */
public class CstSwipeDelMenu extends ViewGroup {
    private static final String TAG = "CstSwipeDelMenu";

    /**
     * The row whose menu is open, if any.
     */
    private static CstSwipeDelMenu sOpenMenu;

    /**
     * Both default to true, giving iOS-style single-open behaviour and a menu revealed by a left
     * swipe. The setters return this so calls can be chained.
     */
    private boolean isIos = true;
    private boolean isLeftSwipe = true;

    /**
     * The sum of the measured widths of the visible menu children. It is refreshed on every
     * measure and is the scroll range.
     */
    private int mMenuWidth;
    private int mTouchSlop;
    private float mDownX;
    private float mLastX;
    private boolean isDragging;
    /**
     * Set when the current gesture only closed another row's menu; the rest of it is ignored.
     */
    private boolean isTouchUsedUp;
    private ValueAnimator mAnimator;

    public CstSwipeDelMenu(Context context) {
        this(context, null);
    }

    public CstSwipeDelMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CstSwipeDelMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Being clickable makes the row consume ACTION_DOWN even when no child does, so the MOVE
        // and UP events that follow keep reaching dispatchTouchEvent.
        setClickable(true);
    }

    public CstSwipeDelMenu setIos(boolean ios) {
        isIos = ios;
        return this;
    }

    public CstSwipeDelMenu setLeftSwipe(boolean leftSwipe) {
        isLeftSwipe = leftSwipe;
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentWidth = 0;
        int height = 0;
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (content != null && content.getVisibility() != GONE) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            contentWidth = content.getMeasuredWidth();
            height = content.getMeasuredHeight();
        }
        // The menu views take the content's height.
        int menuHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        // Menu children choose their own width. Example: buttons measured at 80 and 120 give
        // mMenuWidth 200.
        int menuWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mMenuWidth = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChild(child, menuWidthSpec, menuHeightSpec);
                mMenuWidth += child.getMeasuredWidth();
            }
        }
        // The height ignores heightMeasureSpec: it is always the content height plus vertical
        // padding.
        setMeasuredDimension(resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        int left = getPaddingLeft();
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (content != null && content.getVisibility() != GONE) {
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
            left += content.getMeasuredWidth();
        }
        if (!isLeftSwipe) {
            // For a right swipe the menu starts mMenuWidth to the left of the padding edge. With a
            // 200-wide menu and no padding it spans -200 to 0, off screen until the row is
            // scrolled.
            left = getPaddingLeft() - mMenuWidth;
        }
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                left += child.getMeasuredWidth();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isDragging = false;
                isTouchUsedUp = false;
                mDownX = mLastX = ev.getRawX();
                // In iOS mode a touch on another row only closes the open one. Returning true
                // without calling super keeps the children from seeing any of this gesture.
                if (isIos && sOpenMenu != null && sOpenMenu != this) {
                    sOpenMenu.smoothClose();
                    isTouchUsedUp = true;
                    return true;
                }
                // Touching a row mid-animation stops it where it is, so the finger picks the row
                // up from its current offset.
                cancelAnim();
                break;
            case MotionEvent.ACTION_MOVE:
                if (isTouchUsedUp) {
                    return true;
                }
                float x = ev.getRawX();
                if (!isDragging && Math.abs(x - mDownX) > mTouchSlop) {
                    isDragging = true;
                    // Once dragging has started, the parent (for example a scrolling list) may not
                    // take the gesture away.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (isDragging) {
                    // Moving the finger left lowers x, so mLastX - x is positive and scrollX
                    // grows; the content slides left to reveal a right-side menu.
                    scrollToClamped((int) (getScrollX() + mLastX - x));
                }
                mLastX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isTouchUsedUp) {
                    return true;
                }
                if (isDragging) {
                    // Example: with mMenuWidth 200, releasing at scrollX 120 passes the threshold
                    // of 100 and opens the menu; releasing at 90 closes it.
                    if (Math.abs(getScrollX()) > mMenuWidth / 2) {
                        smoothOpen();
                    } else {
                        smoothClose();
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isDragging) {
            // Intercepting during a drag sends the child a cancel, so the drag never ends as a
            // click on the content.
            return true;
        }
        // A tap on the content of an open row closes it instead of clicking the content.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && getScrollX() != 0 && isOnContent(ev.getX())) {
            smoothClose();
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean isOnContent(float x) {
        // Converts a view-space x into content coordinates. Example: with scrollX 200 and width
        // 400, a tap at 150 maps to 350, which is on the content; a tap at 250 maps to 450, which
        // is on the menu.
        float contentX = x + getScrollX();
        return contentX >= 0 && contentX <= getWidth();
    }

    private void scrollToClamped(int x) {
        if (isLeftSwipe) {
            // A left swipe scrolls within 0 to mMenuWidth; a right swipe scrolls within
            // -mMenuWidth to 0.
            x = Math.max(0, Math.min(mMenuWidth, x));
        } else {
            x = Math.max(-mMenuWidth, Math.min(0, x));
        }
        scrollTo(x, 0);
    }

    public void smoothOpen() {
        // The row is marked open before the animation ends, so a touch on another row during the
        // animation already closes this one.
        sOpenMenu = this;
        animateTo(isLeftSwipe ? mMenuWidth : -mMenuWidth);
    }

    public void smoothClose() {
        if (sOpenMenu == this) {
            sOpenMenu = null;
        }
        animateTo(0);
    }

    /**
     * Closes the menu at once, without animation.
     */
    public void quickClose() {
        if (sOpenMenu == this) {
            sOpenMenu = null;
        }
        cancelAnim();
        scrollTo(0, 0);
    }

    private void animateTo(int target) {
        cancelAnim();
        // Starts from the current scroll, so a cancelled animation or a half-finished drag
        // continues smoothly over 200 ms.
        mAnimator = ValueAnimator.ofInt(getScrollX(), target);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        mAnimator.setDuration(200);
        mAnimator.start();
    }

    private void cancelAnim() {
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Closing without animation leaves a detached row shut, and stops sOpenMenu from keeping
        // it as the open row.
        quickClose();
        super.onDetachedFromWindow();
    }
}
