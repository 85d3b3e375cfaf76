// Stand-in for the Vungle SDK (an ad network, not served here): it starts with an app id, loads a
// placement, plays a loaded placement once and reports its start and its end. Whether the user
// watches a video to its end is input that the example or a test sets.
package com.vungle.warren;

import android.content.Context;
import android.text.TextUtils;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

public class Vungle {
    public enum Consent {
        OPTED_IN,
        OPTED_OUT
    }

    private static String sAppId;
    private static Consent sConsent;
    private static boolean sUserCompletes = true;
    private static final Set<String> sLoaded = new HashSet<>();

    public static void updateConsentStatus(Consent status, String consentMessageVersion) {
        sConsent = status;
    }

    public static Consent getConsentStatus() {
        return sConsent;
    }

    public static boolean isInitialized() {
        return sAppId != null;
    }

    public static void init(String appId, Context context, InitCallback callback) {
        if (TextUtils.isEmpty(appId)) {
            callback.onError(new VungleException("empty app id"));
            return;
        }
        sAppId = appId;
        callback.onSuccess();
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        if (!isInitialized()) {
            callback.onError(placementId, new VungleException("Vungle is not initialized"));
            return;
        }
        sLoaded.add(placementId);
        callback.onAdLoad(placementId);
    }

    public static boolean canPlayAd(String placementId) {
        return sLoaded.contains(placementId);
    }

    public static void playAd(String placementId, Object adConfig, PlayAdCallback callback) {
        if (!sLoaded.remove(placementId)) {
            callback.onError(placementId, new VungleException("placement " + placementId + " is not loaded"));
            return;
        }
        callback.onAdStart(placementId);
        callback.onAdViewed(placementId);
        if (sUserCompletes) {
            callback.onAdRewarded(placementId);
        }
        callback.onAdEnd(placementId, sUserCompletes, false);
        callback.onAdEnd(placementId);
    }

    public static void setUserCompletes(boolean userCompletes) {
        sUserCompletes = userCompletes;
    }
}
