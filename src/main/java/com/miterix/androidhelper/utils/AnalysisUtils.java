/*
 * Forwards analytics calls to the TCAgent SDK, passing the context held by LibraryDataInstance
 * wherever the SDK call takes one. Callers reach it through getInstance(). The object holds no
 * state of its own, so each method is a thin pass-through. String resource ids are resolved to
 * text before the call, and the String page overloads also log the page name at debug level.
 */
package com.miterix.androidhelper.utils;

import android.support.annotation.StringRes;

import com.miterix.androidhelper.LibraryDataInstance;
import com.tendcloud.tenddata.TCAgent;

import java.util.Map;

public class AnalysisUtils {

    private static final String TAG = "AnalysisUtils";

    private static AnalysisUtils instance;

    private AnalysisUtils() {
    }

    /**
     * Lazy double-checked singleton. The outer null test skips locking after the first call. The
     * inner test stops two threads that both saw null from each creating an instance.
     */
    public static AnalysisUtils getInstance() {
        if (instance == null) {
            synchronized (AnalysisUtils.class) {
                if (instance == null) {
                    instance = new AnalysisUtils();
                }
            }
        }
        return instance;

    }

    public void onEvent(@StringRes int  event_ID_resId, @StringRes int  event_LABEL_resId, Map eventParams) {

        String event_ID = null;
        // Only positive ids are resolved. An id of 0 or a negative id leaves event_ID null, and
        // that null is passed to TCAgent as is.
        if (event_ID_resId > 0) {
            event_ID = LibraryDataInstance.getContext().getString(event_ID_resId);
        }

        String event_LABEL = null;
        // Same rule for the label: an id of 0 sends a null label.
        if (event_LABEL_resId > 0) {
            event_LABEL = LibraryDataInstance.getContext().getString(event_LABEL_resId);
        }

        LogUtils.d("analysis onEvent event_ID=" + event_ID);

        TCAgent.onEvent(LibraryDataInstance.getContext(), event_ID, event_LABEL, eventParams);
    }

    /**
     * Resolves the id before delegating; unlike the String overload, it writes no debug log.
     */
    public void onPageStart(@StringRes int pageNameResId) {
        String pageName = LibraryDataInstance.getContext().getString(pageNameResId);
        TCAgent.onPageStart(LibraryDataInstance.getContext(), pageName);
    }

    public void onPageStart(String pageName) {

        LogUtils.d(TAG, "onPageStart: " + pageName);

        TCAgent.onPageStart(LibraryDataInstance.getContext(), pageName);
    }

    public void onPageEnd(@StringRes int pageNameResId) {
        String pageName = LibraryDataInstance.getContext().getString(pageNameResId);
        TCAgent.onPageEnd(LibraryDataInstance.getContext(), pageName);
    }

    public void onPageEnd(String pageName) {

        LogUtils.d(TAG, "onPageEnd: " + pageName);

        TCAgent.onPageEnd(LibraryDataInstance.getContext(), pageName);
    }

    public void setGlobalKV(String key, Object val) {
        TCAgent.setGlobalKV(key, val);
    }

    public void removeGlobalKV(String key) {
        TCAgent.removeGlobalKV(key);
    }

    public void onError(Throwable throwable) {
        TCAgent.onError(LibraryDataInstance.getContext(), throwable);
    }

    public void setReportUncaughtExceptions(Boolean isUncaughtExceptions) {
        TCAgent.setReportUncaughtExceptions(isUncaughtExceptions);
    }

}
