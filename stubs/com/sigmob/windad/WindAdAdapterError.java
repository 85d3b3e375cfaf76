// Stand-in for the Sigmob ad SDK's adapter error (the adapters' host, not served here).
package com.sigmob.windad;

public class WindAdAdapterError {
    private final int mErrorCode;
    private final String mMessage;

    public WindAdAdapterError(int errorCode, String message) {
        mErrorCode = errorCode;
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public String toString() {
        return "WindAdAdapterError{" + mErrorCode + ", " + mMessage + "}";
    }
}
