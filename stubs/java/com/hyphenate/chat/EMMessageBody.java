// Stand-in for the Hyphenate chat SDK's EMMessageBody (the real SDK does not load on the JVM): the content of a message.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
