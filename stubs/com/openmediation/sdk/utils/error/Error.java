// Stand-in for OpenMediation's error (an ad service, not served here).
package com.openmediation.sdk.utils.error;

public class Error {
    private final int mCode;
    private final String mMessage;

    public Error(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    @Override
    public String toString() {
        return "Error{" + mCode + ", " + mMessage + "}";
    }
}
