package com.miterix.sunbar.business;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.miterix.androidhelper.utils.LogUtils;
import com.miterix.sunbar.MyApplication;
import com.miterix.sunbar.bean.SonicDataResult;

import sonic.SonicDecoder;

/**
 * Receives data sent as a sound wave. startReceiveSonic opens the microphone and reports
 * onMit2Start; a decoded wave is parsed into a SonicDataResult (JSON with action, value1 and title),
 * reported through onReceiveResult, and the receiver then stops (onMit2Stop). pauseReceiveSonic
 * stops it early. There is no time limit here: the caller ends a session that hears nothing (60 s
 * in SonicFragment) with pauseReceiveSonic. Listener calls arrive on the main thread.
 */
public class ReceiveSonicHelper {
    private static final String TAG = "ReceiveSonicHelper";

    private OnReceiveSonicListener mListener;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private SonicDecoder mDecoder;
    private boolean isReceiving;

    public ReceiveSonicHelper(Activity activity, OnReceiveSonicListener listener) {
        mListener = listener;
        mDecoder = new SonicDecoder(new SonicDecoder.Listener() {
            @Override
            public void onDecoded(final String data) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onDecodedData(data);
                    }
                });
            }
        });
    }

    /**
     * Does nothing while already receiving.
     */
    public void startReceiveSonic() {
        if (isReceiving) {
            return;
        }
        LogUtils.d(TAG, "startReceiveSonic: ");
        isReceiving = true;
        mDecoder.start();
        mListener.onMit2Start();
    }

    /**
     * Does nothing while not receiving.
     */
    public void pauseReceiveSonic() {
        if (!isReceiving) {
            return;
        }
        LogUtils.d(TAG, "pauseReceiveSonic: ");
        isReceiving = false;
        mDecoder.stop();
        mListener.onMit2Stop();
    }

    private void onDecodedData(String data) {
        // A wave heard after a pause is dropped.
        if (!isReceiving) {
            return;
        }
        LogUtils.d(TAG, "onDecodedData: " + data);
        try {
            SonicDataResult result = MyApplication.getGson().fromJson(data, SonicDataResult.class);
            if (result == null || result.getAction() == null) {
                throw new IllegalArgumentException("no action in sonic data: " + data);
            }
            mListener.onReceiveResult(result);
        } catch (Exception e) {
            LogUtils.e(TAG, "onDecodedData: ", e);
            mListener.onRceiveException(e);
        }
        pauseReceiveSonic();
    }

    public interface OnReceiveSonicListener {
        void onMit2Start();

        void onReceiveResult(SonicDataResult result);

        void onMit2Stop();

        void onRceiveException(Exception e);
    }
}
