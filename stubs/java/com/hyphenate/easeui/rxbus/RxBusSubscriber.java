// Stand-in for EaseUI's (and RxGalleryFinal's) RxBusSubscriber, which the project's copy of the library lacks:
// an rx Subscriber that hands each event to onEvent. cn.finalteam.rxgalleryfinal's result subscribers build on it.
package com.hyphenate.easeui.rxbus;

import android.util.Log;

import rx.Subscriber;

/**
 * Calls onEvent for each event. An exception thrown by onEvent is logged and the subscription
 * stays open, so one failing event does not stop the next ones.
 */
public abstract class RxBusSubscriber<T> extends Subscriber<T> {
    private static final String TAG = "RxBusSubscriber";

    @Override
    public void onNext(T t) {
        try {
            onEvent(t);
        } catch (Exception e) {
            Log.e(TAG, "onEvent failed", e);
        }
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Log.e(TAG, "onError", e);
    }

    protected abstract void onEvent(T t) throws Exception;
}
