/*
 * A CountDownTimer bound to a button. Construction makes the commit view unclickable. Each tick
 * writes the remaining seconds through a format string into the display view. When the timer
 * finishes or is reset, the enable text comes back and the view is clickable again.
 */
package com.miterix.sunbar.widget;

import android.os.CountDownTimer;
import android.support.annotation.StringRes;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

/**
 * <p>
 * 普通按钮 倒计时控件
 * </p>
 */
public class BtnCountDownTimer extends CountDownTimer {
    private static final String DEFAULT_TEXT_FORMAT = "( %02d )";
    private View mCommitView;
    private TextView mDisplayView;
    private String mEnableText = "";
    private String mTextFormat = DEFAULT_TEXT_FORMAT;
    private static final String TAG = "BtnCountDownTimer";

    /**
     * @param millisInFuture    总长度，millisInFuture 总的时间，如总时长是 1 分钟，要设置为 60000 哦
     * @param countDownInterval 间隔时长， countDownInterval 是得到回调的时间间隔，如设置 1 秒，每隔 1 秒会回调一次 onTick() 方法
     */
    public BtnCountDownTimer(long millisInFuture, long countDownInterval, View commitView, TextView displayView, String enableText) {
        super(millisInFuture, countDownInterval);
        mCommitView = commitView;
        mDisplayView = displayView;
        // The view is disabled here at construction, not when start() is called.
        mCommitView.setClickable(false);
        mEnableText = enableText;
    }

    public BtnCountDownTimer(long millisInFuture, long countDownInterval, View commitView, TextView displayView, @StringRes int enableTextRes) {
        this(millisInFuture, countDownInterval, commitView, displayView, "");
        if (displayView != null && displayView.getContext() != null) {
            mEnableText = displayView.getContext().getString(enableTextRes);
        }
    }

    public BtnCountDownTimer(View commitView, TextView displayView, @StringRes int enableTextRes) {
        // Defaults: 60000 ms in total with a tick every 1000 ms.
        this(60 * 1000, 1000, commitView, displayView, "");
        if (displayView != null && displayView.getContext() != null) {
            mEnableText = displayView.getContext().getString(enableTextRes);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59,998 ms remaining shows as 59. With the default format
        // that reads "( 59 )".
        long second = millisUntilFinished / 1000;
        Log.v(TAG, "onTick  " + second);
        if (mDisplayView != null) {
            mDisplayView.setText(String.format(Locale.CHINA, mTextFormat, second));
        }
    }

    @Override
    public void onFinish() {
        Log.d(TAG, "onFinish -- CountDown Over");
        if (mDisplayView != null) {
            mDisplayView.setText(mEnableText);
        }
        if (mCommitView != null) {
            mCommitView.setClickable(true);
        }
    }

    // 重置
    public void reset() {
        cancel();
        // Cancelling and then calling onFinish by hand restores the text and clickability
        // immediately instead of waiting for the countdown to end.
        onFinish();
    }

    public void setTextFormat(String textFormat) {
        mTextFormat = textFormat;
    }
}
