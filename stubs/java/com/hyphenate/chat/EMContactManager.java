// Stand-in for the Hyphenate chat SDK's EMContactManager (the real SDK does not load on the JVM):
// the logged-in user's blacklist, kept by the in-process server (EMStandInServer). A blacklisted
// user's messages are not delivered.
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {

    EMContactManager() {
    }

    private static List<String> myBlacklist() throws HyphenateException {
        String me = EMClient.getInstance().getCurrentUser();
        if (me == null) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
        }
        return EMStandInServer.blacklistOf(me);
    }

    /** The local copy of the blacklist (empty before login). */
    public List<String> getBlackListUsernames() {
        synchronized (EMStandInServer.class) {
            try {
                return new ArrayList<>(myBlacklist());
            } catch (HyphenateException e) {
                return new ArrayList<>();
            }
        }
    }

    public List<String> getBlackListFromServer() throws HyphenateException {
        synchronized (EMStandInServer.class) {
            return new ArrayList<>(myBlacklist());
        }
    }

    /** both (block the other way as well) changes nothing here: one user is logged in at a time. */
    public void addUserToBlackList(String username, boolean both) throws HyphenateException {
        if (username == null || username.isEmpty()) {
            throw new HyphenateException(EMError.INVALID_USER_NAME, "no user name");
        }
        synchronized (EMStandInServer.class) {
            List<String> list = myBlacklist();
            if (!list.contains(username)) {
                list.add(username);
            }
        }
    }

    public void removeUserFromBlackList(String username) throws HyphenateException {
        synchronized (EMStandInServer.class) {
            myBlacklist().remove(username);
        }
    }
}
