package com.miterix.sunbar.hyphenate;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.exceptions.HyphenateException;
import com.miterix.androidhelper.utils.LogUtils;
import com.miterix.sunbar.constans.Config;
import com.miterix.sunbar.event.SmsEvent;

import java.util.List;

/**
 * The app's side of the Hyphenate chat: starts the SDK, signs the app user in and joins bar group
 * chats. Each message that arrives refreshes the unread badges and the conversation list through
 * SmsEvent.
 */
public class HyphenateHelper {
    private static final String TAG = "HyphenateHelper";

    private static HyphenateHelper sInstance;

    private HyphenateHelper() {
    }

    public static synchronized HyphenateHelper getInstance() {
        if (sInstance == null) {
            sInstance = new HyphenateHelper();
        }
        return sInstance;
    }

    public void init(Context context) {
        EMClient.getInstance().init(context, new EMOptions());
        EMClient.getInstance().chatManager().addMessageListener(mMessageListener);
    }

    /**
     * Signs the logged-in app user in to the chat. The chat account is named by the app user's id;
     * the app holds no other chat password, so the id serves as one.
     */
    public void hx_login() {
        String myId = Config.getMyId();
        if (TextUtils.isEmpty(myId)) {
            return;
        }
        // Signing out of the app signs out of the chat too (AccountSafeActivity).
        if (EMClient.getInstance().isLoggedInBefore()) {
            refreshSms();
            return;
        }
        EMClient.getInstance().login(myId, myId, new EMCallBack() {
            @Override
            public void onSuccess() {
                LogUtils.d(TAG, "hx_login: onSuccess");
                refreshSms();
            }

            @Override
            public void onError(int code, String error) {
                LogUtils.e(TAG, "hx_login: onError " + code + " " + error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * Joins a bar's group chat on a worker thread; being in it already is fine.
     */
    public void joinGroup(final String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EMClient.getInstance().groupManager().joinGroup(groupId);
                    SmsEvent.chatListRefresh();
                } catch (HyphenateException e) {
                    if (e.getErrorCode() != EMError.GROUP_ALREADY_JOINED) {
                        LogUtils.e(TAG, "joinGroup: " + groupId, e);
                    }
                }
            }
        }).start();
    }

    private static void refreshSms() {
        SmsEvent.chatPointRefresh();
        SmsEvent.chatListRefresh();
    }

    private final EMMessageListener mMessageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            refreshSms();
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        public void onMessageRead(List<EMMessage> messages) {
        }

        public void onMessageDelivered(List<EMMessage> messages) {
        }

        public void onMessageRecalled(List<EMMessage> messages) {
            refreshSms();
        }

        public void onMessageChanged(EMMessage message, Object change) {
        }
    };
}
