// Stand-in for the Hyphenate chat SDK's EMMessageListener (the real SDK does not load on the JVM):
// told on the main looper when messages arrive (see com.hyphenate.chat.EMStandInServer.deliverMessage).
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {
    void onMessageReceived(List<EMMessage> messages);

    void onCmdMessageReceived(List<EMMessage> messages);
}
