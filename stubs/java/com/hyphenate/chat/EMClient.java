// Stand-in for the Hyphenate chat SDK's EMClient (the real SDK does not load on the JVM): an
// in-process working replacement. init, login and logout keep the session in memory; the chat,
// group and contact managers work against the in-process server (EMStandInServer). Asynchronous
// results are posted on the main looper.
package com.hyphenate.chat;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.util.EMLog;

public class EMClient {
    private static final String TAG = "EMClient";
    private static final EMClient instance = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMContactManager contactManager = new EMContactManager();
    private volatile boolean initialized;
    private volatile String currentUser;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return instance;
    }

    public void init(Context context, EMOptions options) {
        initialized = true;
        EMLog.d(TAG, "init");
    }

    /** Signs in: needs init first, a user name and a password; one user at a time. */
    public void login(final String username, String password, final EMCallBack callback) {
        final int error;
        synchronized (this) {
            if (!initialized) {
                error = EMError.GENERAL_ERROR;
            } else if (TextUtils.isEmpty(username)) {
                error = EMError.INVALID_USER_NAME;
            } else if (TextUtils.isEmpty(password)) {
                error = EMError.INVALID_PASSWORD;
            } else if (currentUser != null) {
                error = EMError.USER_ALREADY_LOGIN;
            } else {
                error = 0;
                currentUser = username;
            }
        }
        EMLog.d(TAG, "login " + username + " -> " + (error == 0 ? "ok" : "error " + error));
        EMStandInServer.post(new Runnable() {
            @Override
            public void run() {
                if (error == 0) {
                    callback.onSuccess();
                } else {
                    callback.onError(error, "login failed");
                }
            }
        });
    }

    public void logout(boolean unbindToken, final EMCallBack callback) {
        currentUser = null;
        EMStandInServer.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    /** The logged-in user's name, null when nobody is logged in. */
    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }
}
