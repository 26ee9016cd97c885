// Stand-in for the Hyphenate chat SDK's EMChatManager (the real SDK does not load on the JVM):
// the logged-in user's conversations and messages kept in memory (per user, as the SDK keeps one local
// store per account), sending, unread counts and the message listeners.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final Map<String, Map<String, EMConversation>> conversationsByUser = new HashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    EMChatManager() {
    }

    private Map<String, EMConversation> conversations() {
        String me = EMClient.getInstance().getCurrentUser();
        Map<String, EMConversation> map = conversationsByUser.get(me);
        if (map == null) {
            map = new LinkedHashMap<>();
            conversationsByUser.put(me, map);
        }
        return map;
    }

    /** The conversation with a user or group, or null when there is none yet. */
    public synchronized EMConversation getConversation(String id) {
        return conversations().get(id);
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type,
                                                       boolean createIfNotExists) {
        EMConversation conversation = conversations().get(id);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(id, type);
            conversations().put(id, conversation);
        }
        return conversation;
    }

    /** Drops the logged-in user's conversation with a group it left, as the SDK does by default. */
    synchronized void removeConversation(String id) {
        conversations().remove(id);
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<>(conversations());
    }

    public synchronized int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : conversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    /**
     * Sends a message: it is stored in its conversation at once (status INPROGRESS), then on the main
     * looper it goes to SUCCESS and the message's callback hears onSuccess. A group message from a
     * user who is not in the group fails with GROUP_NOT_JOINED, and nothing goes out before login.
     */
    public void sendMessage(final EMMessage message) {
        final String me = EMClient.getInstance().getCurrentUser();
        int error = 0;
        if (me == null) {
            error = EMError.USER_NOT_LOGIN;
        } else if (message.getChatType() != EMMessage.ChatType.Chat) {
            synchronized (EMStandInServer.class) {
                EMGroup group = EMStandInServer.groups.get(message.getTo());
                if (group == null || !group.hasMember(me)) {
                    error = EMError.GROUP_NOT_JOINED;
                }
            }
        }
        message.setFrom(me);
        message.setStatus(EMMessage.Status.INPROGRESS);
        if (me != null) {
            storeMessage(message);
        }
        final int code = error;
        EMStandInServer.post(new Runnable() {
            @Override
            public void run() {
                EMCallBack callBack = message.messageStatusCallBack;
                if (code == 0) {
                    message.setStatus(EMMessage.Status.SUCCESS);
                    if (callBack != null) {
                        callBack.onSuccess();
                    }
                } else {
                    message.setStatus(EMMessage.Status.FAIL);
                    if (callBack != null) {
                        callBack.onError(code, "message not sent");
                    }
                }
            }
        });
    }

    public void addMessageListener(EMMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    List<EMMessageListener> listeners() {
        return new ArrayList<>(listeners);
    }

    synchronized void storeMessage(EMMessage message) {
        EMConversation.EMConversationType type = message.getChatType() == EMMessage.ChatType.GroupChat
                ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat;
        getConversation(message.conversationId(), type, true).insertMessage(message);
    }
}
