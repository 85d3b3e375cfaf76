// Stand-in for OpenMediation's rewarded video (an ad service, not served here): a show reports the
// impression, then showed and started; a video watched to its end, ended and rewarded; then closed.
// Without a loaded ad it fails.
package com.openmediation.sdk.video;

import com.openmediation.sdk.ImpressionData;
import com.openmediation.sdk.core.OmManager;
import com.openmediation.sdk.utils.error.Error;
import com.openmediation.sdk.utils.model.Scene;

public class RewardedVideoAd {
    private static final String TYPE = "Rewarded Video";

    public static void setAdListener(RewardedVideoListener listener) {
        OmManager.getInstance().setVideoListener(listener);
    }

    public static boolean isReady() {
        return OmManager.getInstance().getFill(TYPE) != null;
    }

    public static void setExtId(String extId, String sceneName) {
        OmManager.getInstance().log("ext id " + extId + " for " + sceneName);
    }

    public static void showAd() {
        showAd("");
    }

    public static void showAd(String sceneName) {
        OmManager manager = OmManager.getInstance();
        RewardedVideoListener listener = manager.getVideoListener();
        Scene scene = new Scene(sceneName);
        ImpressionData fill = manager.getFill(TYPE);
        if (fill == null) {
            listener.onRewardedVideoAdShowFailed(scene, new Error(341, "rewarded video not ready"));
            return;
        }
        manager.onImpression(fill, sceneName);
        listener.onRewardedVideoAdShowed(scene);
        listener.onRewardedVideoAdStarted(scene);
        if (!manager.isUserSkips()) {
            listener.onRewardedVideoAdEnded(scene);
            listener.onRewardedVideoAdRewarded(scene);
        }
        listener.onRewardedVideoAdClosed(scene);
    }
}
