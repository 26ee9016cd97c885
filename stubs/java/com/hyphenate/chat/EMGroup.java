// Stand-in for the Hyphenate chat SDK's EMGroup (the real SDK does not load on the JVM):
// a chat group as the in-process server keeps it (see EMStandInServer).
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EMGroup {
    private final String groupName;
    private final String owner;
    /** Members other than the owner, in joining order. */
    final List<String> members = new ArrayList<>();
    /** Users who blocked this group's messages. */
    final Set<String> blockedBy = new HashSet<>();

    EMGroup(String groupId, String groupName, String owner) {
        this.groupName = groupName;
        this.owner = owner;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getOwner() {
        return owner;
    }

    /** The members without the owner, as the SDK gives them. */
    public List<String> getMembers() {
        synchronized (EMStandInServer.class) {
            return new ArrayList<>(members);
        }
    }

    /** Whether the current user blocked this group's messages. */
    public boolean isMsgBlocked() {
        synchronized (EMStandInServer.class) {
            return blockedBy.contains(EMClient.getInstance().getCurrentUser());
        }
    }

    boolean hasMember(String user) {
        return user != null && (user.equals(owner) || members.contains(user));
    }
}
