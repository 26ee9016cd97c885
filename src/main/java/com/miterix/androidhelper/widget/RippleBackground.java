/*
 * Builds a fixed set of circle views centred in the layout and one AnimatorSet that scales each
 * circle up while fading its alpha, with start delays spread across one cycle. All circles share
 * one Paint, and every animator repeats forever, so the set only stops through
 * stopRippleAnimation. The start and stop methods switch the circles' visibility around the set,
 * and mAnimationRunning turns a repeated call of either into a no-op.
 */
package com.miterix.androidhelper.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.miterix.androidhelper.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 水波纹背景: circles that grow from the centre and fade out, one after another, behind the
 * children given in XML.
 */
public class RippleBackground extends RelativeLayout {

    private static final int RIPPLE_COUNT = 4;
    private static final int RIPPLE_DURATION = 3000; // ms for one circle to grow and fade
    /**
     * This is the final scale factor, so a circle with a 48dp radius ends at a 192dp radius.
     */
    private static final float RIPPLE_SCALE = 4f;
    /**
     * The colour is fully opaque; all visible transparency comes from each view's alpha animation.
     */
    private static final int RIPPLE_COLOR = 0xff6b37e3;
    private static final float RIPPLE_RADIUS_DP = 48;

    private final List<View> mRippleViews = new ArrayList<>();
    private final AnimatorSet mAnimatorSet = new AnimatorSet();
    private boolean mAnimationRunning;

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(RIPPLE_COLOR);
        // The diameter in pixels, which is twice the radius after dp2px, gives square views whose
        // circle fills them.
        int size = 2 * CommonUtils.dp2px(context, RIPPLE_RADIUS_DP);

        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            RippleView rippleView = new RippleView(context, paint);
            rippleView.setVisibility(INVISIBLE);
            rippleView.setAlpha(0f); // unseen until its delayed start
            LayoutParams params = new LayoutParams(size, size);
            params.addRule(CENTER_IN_PARENT, TRUE);
            // added before the XML children, so drawn beneath them
            addView(rippleView, params);
            mRippleViews.add(rippleView);

            // Delays are i * 3000 / 4, which gives 0, 750, 1500 and 2250 ms, so a new circle
            // starts every quarter cycle.
            long delay = (long) i * RIPPLE_DURATION / RIPPLE_COUNT;
            animators.add(repeating(ObjectAnimator.ofFloat(rippleView, "scaleX", 1f, RIPPLE_SCALE), delay));
            animators.add(repeating(ObjectAnimator.ofFloat(rippleView, "scaleY", 1f, RIPPLE_SCALE), delay));
            // The alpha runs from 0.6 to 0. Until its delay ends, a circle keeps the alpha of 0
            // set above, so it stays unseen even while VISIBLE.
            animators.add(repeating(ObjectAnimator.ofFloat(rippleView, "alpha", 0.6f, 0f), delay));
        }
        // An interpolator set on the AnimatorSet is handed to every child animator, so each cycle
        // eases in and out instead of growing at a constant speed.
        mAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimatorSet.playTogether(animators);
    }

    /**
     * This is the shared setup for all three properties of a circle. The start delay applies only
     * before the first cycle, so the quarter-cycle stagger persists while RESTART jumps back to
     * the start values every 3000 ms.
     */
    private static ObjectAnimator repeating(ObjectAnimator animator, long delay) {
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setStartDelay(delay);
        animator.setDuration(RIPPLE_DURATION);
        return animator;
    }

    public void startRippleAnimation() {
        if (!mAnimationRunning) {
            for (View view : mRippleViews) {
                view.setVisibility(VISIBLE);
            }
            mAnimatorSet.start();
            mAnimationRunning = true;
        }
    }

    public void stopRippleAnimation() {
        if (mAnimationRunning) {
            // end() stops the infinitely repeating animators and sets their end values; the
            // circles are then hidden anyway.
            mAnimatorSet.end();
            for (View view : mRippleViews) {
                view.setVisibility(INVISIBLE);
            }
            mAnimationRunning = false;
        }
    }

    public boolean isRippleAnimationRunning() {
        return mAnimationRunning;
    }

    /**
     * One filled circle as large as the view.
     */
    private static class RippleView extends View {

        private final Paint mPaint;

        /**
         * The Paint is shared by every circle, so a change to it would recolour all of them.
         */
        RippleView(Context context, Paint paint) {
            super(context);
            mPaint = paint;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Using the smaller side keeps the circle inside a non-square view; here the
            // LayoutParams make the view square, so the radius is size / 2.
            float radius = Math.min(getWidth(), getHeight()) / 2f;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
        }
    }
}
