/*
 * Keeps one Data record per placement ad type, and each new impression of that type overwrites the
 * record, with every figure held as a string. get creates a record the first time a type is asked
 * for, so the named getters never return null. A type with no impression yet yields a record of
 * empty strings. update replaces every field except the scene name, which a caller sets separately
 * through setSceneName.
 */
package com.priletec.ads;

import com.openmediation.sdk.ImpressionData;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * The latest impression of each ad type, its numbers kept as strings.
 */
public class AdImpressionData {
    /**
     * Keyed by the ad type string exactly as passed, so a differently spelled type gets its own
     * record rather than an error.
     */
    private final Map<String, Data> mData = new HashMap<>();

    /**
     * The data of an ad type as OpenMediation names it: Banner, Native, Rewarded Video,
     * Interstitial or Splash.
     */
    Data get(String placementAdType) {
        // computeIfAbsent stores the new Data, so an update made through the returned object is
        // seen by every later get for the same type.
        return mData.computeIfAbsent(placementAdType, type -> new Data());
    }

    public Data getInterstitialData() {
        return get("Interstitial");
    }

    public Data getRewardData() {
        return get("Rewarded Video");
    }

    public Data getBannerData() {
        return get("Banner");
    }

    public Data getSplashData() {
        return get("Splash");
    }

    public Data getNativeData() {
        return get("Native");
    }

    public static class Data {
        private String adNetworkName = "";
        private String placementId = "";
        private String lifeTimeValue = "";
        private String instanceName = "";
        private String instanceId = "";
        private String placementAdType = "";
        private String ecpm = "";
        private String revenue = "";
        private String sceneName = "";

        /**
         * Overwrites the previous impression's fields but leaves sceneName as it was, so a scene
         * set before the impression is kept.
         */
        void update(ImpressionData impressionData) {
            adNetworkName = impressionData.getAdNetworkName();
            placementId = impressionData.getPlacementId();
            lifeTimeValue = String.valueOf(impressionData.getLifetimeValue());
            instanceName = impressionData.getInstanceName();
            instanceId = impressionData.getInstanceId();
            placementAdType = impressionData.getPlacementAdType();
            // revenue and ecpm come from the same getRevenue value: 0.0021 gives revenue "0.0021"
            // and, once the decimal point moves three places right, ecpm "2.1"; 0.0125 gives ecpm
            // "12.5".
            revenue = String.valueOf(impressionData.getRevenue());
            // The revenue of one impression, per thousand impressions.
            ecpm = BigDecimal.valueOf(impressionData.getRevenue()).movePointRight(3).toString();
        }

        public String getAdNetworkName() {
            return adNetworkName;
        }

        public String getPlacementId() {
            return placementId;
        }

        public String getLifeTimeValue() {
            return lifeTimeValue;
        }

        public String getInstanceName() {
            return instanceName;
        }

        public String getInstanceId() {
            return instanceId;
        }

        public String getPlacementAdType() {
            return placementAdType;
        }

        public String getEcpm() {
            return ecpm;
        }

        public String getRevenue() {
            return revenue;
        }

        public String getSceneName() {
            return sceneName;
        }

        /**
         * The only field that update does not set.
         */
        public void setSceneName(String sceneName) {
            this.sceneName = sceneName;
        }
    }
}
