// Stand-in for the Sigmob ad SDK's ad strategy (the adapters' host, not served here): the network
// app id and placement id that the host hands an adapter.
package com.sigmob.sdk.common.models;

public class ADStrategy {
    private final String mAppId;
    private final String mPlacementId;

    public ADStrategy(String appId, String placementId) {
        mAppId = appId;
        mPlacementId = placementId;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getPlacement_id() {
        return mPlacementId;
    }
}
