// Stand-in for the Hyphenate chat SDK's EMCallBack (the real SDK does not load on the JVM):
// the result of an asynchronous SDK call (login, logout, sending a message).
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
