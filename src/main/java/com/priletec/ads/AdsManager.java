package com.priletec.ads;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.openmediation.sdk.ImpressionData;
import com.openmediation.sdk.OmAds;
import com.openmediation.sdk.banner.BannerAd;
import com.openmediation.sdk.banner.BannerAdListener;
import com.openmediation.sdk.utils.error.Error;

/**
 * The singleton that the engine reaches as AdsManager.instance(). It stores OpenMediation's
 * impression data and hands each impression and the banner's events on to BaseAdsEvent.
 */
public class AdsManager extends BaseAdsEvent {
    private static AdsManager sInstance;

    private String mRealCountry;

    private AdsManager() {
        mAdImpressionData = new AdImpressionData();
        OmAds.addImpressionDataListener(this::onImpression);
    }

    public static synchronized AdsManager instance() {
        if (sInstance == null) {
            sInstance = new AdsManager();
        }
        return sInstance;
    }

    void setRealCountry(String realCountry) {
        mRealCountry = realCountry;
    }

    private void onImpression(ImpressionData impressionData) {
        String type = impressionData.getPlacementAdType();
        mAdImpressionData.get(type).update(impressionData);
        // OpenMediation names the rewarded type "Rewarded Video"; sendUnityAdImpressionData
        // names it "Rewarded".
        if ("Banner".equals(type)) {
            onBannerImpression();
        } else {
            sendUnityAdImpressionData("Rewarded Video".equals(type) ? "Rewarded" : type);
        }
    }

    /**
     * Loads the banner with the manifest's om_banner_id and shows it at the bottom of the activity.
     */
    void showBanner(final Activity activity) {
        activity.runOnUiThread(() -> new BannerAd(activity, mBannerId, new BannerAdListener() {
            @Override
            public void onBannerAdLoaded(String placementId, View view) {
                activity.addContentView(view, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
                onBannerLoaded();
            }

            @Override
            public void onBannerAdLoadFailed(String placementId, Error error) {
                onBannerLoadedFailed(error.toString());
            }

            @Override
            public void onBannerAdClicked(String placementId) {
                onBannerClick();
            }
        }).loadAd());
    }
}
