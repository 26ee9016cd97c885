// Stand-in for the Hyphenate chat server (no such class in the real SDK; the real SDK does not load on
// the JVM and its server cannot be had). It keeps, in memory for this process, what the server holds:
// groups with their owner, members and message blocks, and each user's blacklist; and it is the way a
// message from another user arrives: deliverMessage(...) (call it from a test or a tool) stores the
// message in the current user's conversation as unread and tells the message listeners on the main looper.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMMessageListener;
import com.hyphenate.util.EMLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMStandInServer {
    private static final String TAG = "EMStandInServer";
    /** Owner of a group the business created, as the app's backend hands out group ids only. */
    static final String BUSINESS_OWNER = "admin";

    static final Map<String, EMGroup> groups = new HashMap<>();
    static final Map<String, List<String>> blacklists = new HashMap<>();

    /**
     * Creates a group on the server, as a user or the business would: owner plus members.
     */
    public static synchronized EMGroup createGroup(String groupId, String groupName, String owner,
                                                   String... members) {
        EMGroup group = new EMGroup(groupId, groupName, owner);
        for (String member : members) {
            if (!member.equals(owner) && !group.members.contains(member)) {
                group.members.add(member);
            }
        }
        groups.put(groupId, group);
        return group;
    }

    /**
     * A group id the app got from its own backend names a group the business made on the server;
     * the first time the server is asked for it, it is made with the business as owner.
     */
    static synchronized EMGroup findOrCreateGroup(String groupId) {
        EMGroup group = groups.get(groupId);
        if (group == null) {
            group = createGroup(groupId, groupId, BUSINESS_OWNER);
        }
        return group;
    }

    static synchronized List<String> blacklistOf(String user) {
        List<String> list = blacklists.get(user);
        if (list == null) {
            list = new ArrayList<>();
            blacklists.put(user, list);
        }
        return list;
    }

    /**
     * Delivers a message sent by another user to the logged-in user, as the server pushes it. A
     * message from a user on the blacklist, to a group the user is not in, or to a group whose
     * messages the user blocked is dropped, as the server does. Returns whether it was delivered.
     */
    public static boolean deliverMessage(final EMMessage message) {
        String me = EMClient.getInstance().getCurrentUser();
        if (me == null || message.direct() != EMMessage.Direct.RECEIVE) {
            return false;
        }
        synchronized (EMStandInServer.class) {
            if (blacklistOf(me).contains(message.getFrom())) {
                EMLog.d(TAG, "dropped, sender is blacklisted: " + message);
                return false;
            }
            if (message.getChatType() != EMMessage.ChatType.Chat) {
                EMGroup group = groups.get(message.getTo());
                if (group == null || !group.hasMember(me) || group.blockedBy.contains(me)) {
                    EMLog.d(TAG, "dropped, group not joined or blocked: " + message);
                    return false;
                }
            } else {
                message.setTo(me);
            }
        }
        message.setUnread(message.getType() != EMMessage.Type.CMD);
        final EMChatManager chatManager = EMClient.getInstance().chatManager();
        if (message.getType() != EMMessage.Type.CMD) {
            chatManager.storeMessage(message);
        }
        post(new Runnable() {
            @Override
            public void run() {
                List<EMMessage> messages = Collections.singletonList(message);
                for (EMMessageListener listener : chatManager.listeners()) {
                    if (message.getType() == EMMessage.Type.CMD) {
                        listener.onCmdMessageReceived(messages);
                    } else {
                        listener.onMessageReceived(messages);
                    }
                }
            }
        });
        return true;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
