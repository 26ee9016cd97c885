// Stand-in for the TalkingData analytics SDK's TCAgent (com.tendcloud.tenddata, served by no registry; an
// analytics service is not rebuilt here): it logs what the app reports and keeps the global key-values.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Only logs what the app reports, unlike TalkingData's SDK, which sends it to its analytics
 * service; the global key-values are kept and printed with each event.
 */
public class TCAgent {
    private static final String TAG = "TCAgent";
    private static final Map<String, Object> sGlobalKV = new HashMap<>();

    public static void init(Context context, String appId, String channelId) {
        Log.i(TAG, "init: appId=" + appId + " channel=" + channelId);
    }

    public static void setReportUncaughtExceptions(boolean enabled) {
        Log.i(TAG, "setReportUncaughtExceptions: " + enabled);
    }

    public static void onEvent(Context context, String eventId, String eventLabel, Map<String, Object> params) {
        Log.i(TAG, "onEvent: " + eventId + " label=" + eventLabel + " params=" + params + " global=" + globalKV());
    }

    public static void onPageStart(Context context, String pageName) {
        Log.i(TAG, "onPageStart: " + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        Log.i(TAG, "onPageEnd: " + pageName);
    }

    public static void setGlobalKV(String key, Object value) {
        synchronized (sGlobalKV) {
            sGlobalKV.put(key, value);
        }
    }

    public static void removeGlobalKV(String key) {
        synchronized (sGlobalKV) {
            sGlobalKV.remove(key);
        }
    }

    public static void onError(Context context, Throwable throwable) {
        Log.i(TAG, "onError", throwable);
    }

    private static String globalKV() {
        synchronized (sGlobalKV) {
            return sGlobalKV.toString();
        }
    }
}
