// Stand-in for OpenMediation's interstitial (an ad service, not served here): a show reports the
// impression, then showed and closed; without a loaded ad it fails.
package com.openmediation.sdk.interstitial;

import com.openmediation.sdk.ImpressionData;
import com.openmediation.sdk.core.OmManager;
import com.openmediation.sdk.utils.error.Error;
import com.openmediation.sdk.utils.model.Scene;

public class InterstitialAd {
    private static final String TYPE = "Interstitial";

    public static void setAdListener(InterstitialAdListener listener) {
        OmManager.getInstance().setInterstitialListener(listener);
    }

    public static boolean isReady() {
        return OmManager.getInstance().getFill(TYPE) != null;
    }

    public static void showAd() {
        showAd("");
    }

    public static void showAd(String sceneName) {
        OmManager manager = OmManager.getInstance();
        InterstitialAdListener listener = manager.getInterstitialListener();
        Scene scene = new Scene(sceneName);
        ImpressionData fill = manager.getFill(TYPE);
        if (fill == null) {
            listener.onInterstitialAdShowFailed(scene, new Error(241, "interstitial not ready"));
            return;
        }
        manager.onImpression(fill, sceneName);
        listener.onInterstitialAdShowed(scene);
        listener.onInterstitialAdClosed(scene);
    }
}
