// Stand-in for the GeTui push SDK 2.x's PushManager (com.igexin.sdk, served by no registry; a push service
// is not rebuilt here). It only keeps the state the app sets: initialize gives this install a client id,
// bindAlias ties the signed-in user to it, and feedback receipts are logged. Push messages reach the app as
// the broadcast GeTuiPushReceiver reads (action com.igexin.sdk.action.<app id>, int extra "action").
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class PushManager {
    private static final String TAG = "PushManager";
    private static final PushManager INSTANCE = new PushManager();

    private String mClientId;
    private String mAlias;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context) {
        if (mClientId == null) {
            mClientId = UUID.randomUUID().toString().replace("-", "");
        }
        Log.i(TAG, "initialize: clientid=" + mClientId);
    }

    /**
     * False until initialize has given this install a client id.
     */
    public synchronized boolean bindAlias(Context context, String alias) {
        if (mClientId == null) {
            return false;
        }
        mAlias = alias;
        Log.i(TAG, "bindAlias: " + mAlias + " -> " + mClientId);
        return true;
    }

    public synchronized boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        boolean sent = mClientId != null && taskId != null && messageId != null;
        Log.i(TAG, "sendFeedbackMessage: task=" + taskId + " message=" + messageId + " action=" + actionId
                + " sent=" + sent);
        return sent;
    }
}
