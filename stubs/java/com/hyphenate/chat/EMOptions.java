// Stand-in for the Hyphenate chat SDK's EMOptions (the real SDK does not load on the JVM): the settings given to EMClient.init.
package com.hyphenate.chat;

public class EMOptions {
}
