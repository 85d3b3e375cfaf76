// Stand-in for the Sigmob ad SDK's error codes (the adapters' host, not served here).
package com.sigmob.windad;

public enum WindAdError {
    ERROR_INVALID_ADSLOT_ID("invalid ad slot id"),
    ERROR_SIGMOB_NOT_READY("ad not ready");

    private final String mMessage;

    WindAdError(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
