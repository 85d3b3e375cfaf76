// Stand-in for OpenMediation's SDK state (an ad service, not served here). What the ad server
// fills for each placement ad type, and whether the user skips a rewarded video, are input that
// the example or a test gives; an ad type loads only when it has a fill.
package com.openmediation.sdk.core;

import android.util.Log;

import com.openmediation.sdk.ImpressionData;
import com.openmediation.sdk.ImpressionDataListener;
import com.openmediation.sdk.interstitial.InterstitialAdListener;
import com.openmediation.sdk.video.RewardedVideoListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OmManager {
    private static OmManager sInstance;

    private boolean mInit;
    private boolean mLogEnable;
    private boolean mUserSkips;
    private double mLifetimeValue;
    private final Map<String, ImpressionData> mFills = new HashMap<>();
    private final List<ImpressionDataListener> mImpressionDataListeners = new ArrayList<>();
    private InterstitialAdListener mInterstitialListener;
    private RewardedVideoListener mVideoListener;

    public static synchronized OmManager getInstance() {
        if (sInstance == null) {
            sInstance = new OmManager();
        }
        return sInstance;
    }

    public boolean isInit() {
        return mInit;
    }

    public void setInit() {
        mInit = true;
    }

    public void setLogEnable(boolean enable) {
        mLogEnable = enable;
    }

    public void log(String message) {
        if (mLogEnable) {
            Log.d("OmAds", message);
        }
    }

    /**
     * What the ad server fills the fill's placement ad type with.
     */
    public void setFill(ImpressionData fill) {
        mFills.put(fill.getPlacementAdType(), fill);
    }

    /**
     * The fill of a loaded ad type, or null where there is none.
     */
    public ImpressionData getFill(String placementAdType) {
        return mInit ? mFills.get(placementAdType) : null;
    }

    /**
     * Whether the user closes a rewarded video before its end.
     */
    public void setUserSkips(boolean userSkips) {
        mUserSkips = userSkips;
    }

    public boolean isUserSkips() {
        return mUserSkips;
    }

    public void addImpressionDataListener(ImpressionDataListener listener) {
        mImpressionDataListeners.add(listener);
    }

    /**
     * Reports a fill shown in a scene; the lifetime value sums the revenue of every impression.
     */
    public void onImpression(ImpressionData fill, String sceneName) {
        mLifetimeValue += fill.getRevenue();
        ImpressionData impressionData = fill.shown(sceneName, mLifetimeValue);
        log("impression " + impressionData.getPlacementAdType() + " " + impressionData.getRevenue());
        for (ImpressionDataListener listener : mImpressionDataListeners) {
            listener.onImpression(impressionData);
        }
    }

    public InterstitialAdListener getInterstitialListener() {
        return mInterstitialListener;
    }

    public void setInterstitialListener(InterstitialAdListener listener) {
        mInterstitialListener = listener;
    }

    public RewardedVideoListener getVideoListener() {
        return mVideoListener;
    }

    public void setVideoListener(RewardedVideoListener listener) {
        mVideoListener = listener;
    }

    /**
     * After init, the interstitial and rewarded video that have a fill become available.
     */
    public void loadFullScreenAds() {
        if (mInterstitialListener != null && getFill("Interstitial") != null) {
            mInterstitialListener.onInterstitialAdAvailabilityChanged(true);
        }
        if (mVideoListener != null && getFill("Rewarded Video") != null) {
            mVideoListener.onRewardedVideoAvailabilityChanged(true);
        }
    }
}
