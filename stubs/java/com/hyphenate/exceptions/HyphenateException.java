// Stand-in for the Hyphenate chat SDK's HyphenateException (the real SDK does not load on the JVM):
// thrown by the blocking SDK calls, with one of the codes in com.hyphenate.EMError.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    private final int errorCode;

    public HyphenateException(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
