// Stand-in for Adjust's device id callback (an attribution service, not served here).
package com.adjust.sdk;

public interface OnDeviceIdsRead {
    void onGoogleAdIdRead(String googleAdId);
}
