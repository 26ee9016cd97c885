// Stand-in for the Hyphenate chat SDK's EMGroupManager (the real SDK does not load on the JVM):
// the logged-in user's side of the groups kept by the in-process server (EMStandInServer). The
// blocking calls throw HyphenateException as the SDK's do. Leaving or destroying a group drops
// its conversation, the SDK's default.
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

public class EMGroupManager {

    EMGroupManager() {
    }

    private static String requireUser() throws HyphenateException {
        String me = EMClient.getInstance().getCurrentUser();
        if (me == null) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
        }
        return me;
    }

    private static EMGroup requireJoined(String groupId, String me) throws HyphenateException {
        EMGroup group = EMStandInServer.groups.get(groupId);
        if (group == null) {
            throw new HyphenateException(EMError.GROUP_INVALID_ID, "no group " + groupId);
        }
        if (!group.hasMember(me)) {
            throw new HyphenateException(EMError.GROUP_NOT_JOINED, "not in group " + groupId);
        }
        return group;
    }

    /** A group the logged-in user is in, from the local cache; null otherwise. */
    public EMGroup getGroup(String groupId) {
        String me = EMClient.getInstance().getCurrentUser();
        synchronized (EMStandInServer.class) {
            EMGroup group = EMStandInServer.groups.get(groupId);
            return group != null && group.hasMember(me) ? group : null;
        }
    }

    /**
     * In this stub an unknown id gives a new group owned by the business owner, while the real
     * SDK's server lookup fails with a HyphenateException.
     */
    public EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        requireUser();
        return EMStandInServer.findOrCreateGroup(groupId);
    }

    public void joinGroup(String groupId) throws HyphenateException {
        String me = requireUser();
        synchronized (EMStandInServer.class) {
            // Joining an unknown id also makes that group here, while the real SDK's joinGroup
            // throws a HyphenateException for a group that does not exist.
            EMGroup group = EMStandInServer.findOrCreateGroup(groupId);
            if (group.hasMember(me)) {
                throw new HyphenateException(EMError.GROUP_ALREADY_JOINED, "already in group " + groupId);
            }
            group.members.add(me);
        }
    }

    public void leaveGroup(String groupId) throws HyphenateException {
        String me = requireUser();
        synchronized (EMStandInServer.class) {
            EMGroup group = requireJoined(groupId, me);
            if (me.equals(group.getOwner())) {
                throw new HyphenateException(EMError.GROUP_PERMISSION_DENIED, "the owner cannot leave");
            }
            group.members.remove(me);
            group.blockedBy.remove(me);
        }
        EMClient.getInstance().chatManager().removeConversation(groupId);
    }

    public void destroyGroup(String groupId) throws HyphenateException {
        String me = requireUser();
        synchronized (EMStandInServer.class) {
            EMGroup group = requireJoined(groupId, me);
            if (!me.equals(group.getOwner())) {
                throw new HyphenateException(EMError.GROUP_PERMISSION_DENIED, "only the owner destroys");
            }
            EMStandInServer.groups.remove(groupId);
        }
        EMClient.getInstance().chatManager().removeConversation(groupId);
    }

    public void blockGroupMessage(String groupId) throws HyphenateException {
        String me = requireUser();
        synchronized (EMStandInServer.class) {
            EMGroup group = requireJoined(groupId, me);
            if (me.equals(group.getOwner())) {
                throw new HyphenateException(EMError.GROUP_PERMISSION_DENIED, "the owner cannot block");
            }
            group.blockedBy.add(me);
        }
    }

    public void unblockGroupMessage(String groupId) throws HyphenateException {
        String me = requireUser();
        synchronized (EMStandInServer.class) {
            requireJoined(groupId, me).blockedBy.remove(me);
        }
    }
}
