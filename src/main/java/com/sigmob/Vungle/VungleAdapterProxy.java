/*
 * Holds one process-wide flag so that the first call to initializeSdk reports the app's
 * personal-information consent choice to Vungle and tells that caller's connector the adapter has
 * initialised. Every later call returns without doing anything. It does not start the Vungle SDK
 * itself; the adapters do that lazily when they load an ad.
 */
package com.sigmob.Vungle;

import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.base.WindAdAdapter;
import com.sigmob.windad.base.WindAdConnector;
import com.vungle.warren.Vungle;

public class VungleAdapterProxy {

    private volatile boolean isInit = false;
    private static VungleAdapterProxy mInstance = null;


    public static VungleAdapterProxy getInstance() {

        // The null check and the creation both run under the class lock, so only one instance is
        // ever made.
        synchronized (VungleAdapterProxy.class) {
            if (mInstance == null) {

                synchronized (VungleAdapterProxy.class) {
                    mInstance = new VungleAdapterProxy();
                }
            }
        }

        return mInstance;

    }

    protected synchronized void initializeSdk(ADStrategy adStrategy, WindAdConnector windAdConnector, WindAdAdapter windAdAdapter) {

        // Once the flag is set, later adapters' connectors get no init-success callback from this
        // method.
        if (isInit == false) {

            // Report the consent status to Vungle based on the personal-information setting.
            if (WindAds.sharedAds().canCollectPersonalInformation())
                Vungle.updateConsentStatus(Vungle.Consent.OPTED_IN, null);
            else
                Vungle.updateConsentStatus(Vungle.Consent.OPTED_OUT, null);

            if (windAdConnector != null)
                windAdConnector.adapterDidInitSuccess(windAdAdapter, adStrategy);

            isInit = true;
        }
    }

    public boolean isInit() {
        return isInit;
    }
}
