// Stand-in for OpenMediation's banner (an ad service, not served here): it loads when the server
// fills its placement id, gives a plain view that reports clicks, and reports the impression once
// that view is shown.
package com.openmediation.sdk.banner;

import android.app.Activity;
import android.view.View;

import com.openmediation.sdk.ImpressionData;
import com.openmediation.sdk.core.OmManager;
import com.openmediation.sdk.utils.error.Error;

public class BannerAd {
    private final Activity mActivity;
    private final String mPlacementId;
    private final BannerAdListener mListener;

    public BannerAd(Activity activity, String placementId, BannerAdListener listener) {
        mActivity = activity;
        mPlacementId = placementId;
        mListener = listener;
    }

    public void loadAd() {
        ImpressionData fill = OmManager.getInstance().getFill("Banner");
        if (fill == null || !fill.getPlacementId().equals(mPlacementId)) {
            mListener.onBannerAdLoadFailed(mPlacementId, new Error(441, "no fill for " + mPlacementId));
            return;
        }
        View view = new View(mActivity);
        view.setOnClickListener(v -> mListener.onBannerAdClicked(mPlacementId));
        mListener.onBannerAdLoaded(mPlacementId, view);
        if (view.getParent() != null) {
            OmManager.getInstance().onImpression(fill, "");
        }
    }
}
