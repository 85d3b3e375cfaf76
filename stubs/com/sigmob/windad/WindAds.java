// Stand-in for the Sigmob ad SDK's entry point (the adapters' host, not served here): the app's
// personal-information setting, which the example or a test sets.
package com.sigmob.windad;

public class WindAds {
    private static final WindAds sSharedAds = new WindAds();

    private boolean mCanCollectPersonalInformation;

    public static WindAds sharedAds() {
        return sSharedAds;
    }

    public boolean canCollectPersonalInformation() {
        return mCanCollectPersonalInformation;
    }

    public void setCanCollectPersonalInformation(boolean canCollect) {
        mCanCollectPersonalInformation = canCollect;
    }
}
