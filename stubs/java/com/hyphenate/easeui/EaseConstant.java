// Stand-in for EaseUI's EaseConstant, which the project's copy of the library lacks: the chat types and the
// argument keys ChatActivity hands to the chat fragment.
package com.hyphenate.easeui;

public class EaseConstant {
    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;

    public static final String EXTRA_CHAT_TYPE = "chatType";
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_USER_NAME = "userName";
    public static final String EXTRA_MESSAGE_EXT = "messageExt";
}
