/*
 * Runs the ads SDK end to end under Robolectric the way the engine would. It prints each state
 * change and each log line tagged UnityPlayer, ThinkingData or Adjust, so the whole flow of events
 * can be read in order. Meta-data is placed in the package info before any SDK call, because
 * AppUtils reads it from the package manager when it is needed. Fills are registered before
 * initAds so that each ad type has an impression to report.
 */
package com.priletec.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;

import com.openmediation.sdk.ImpressionData;
import com.openmediation.sdk.core.OmManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * Does the engine's part: a game's activity and meta-data, then init, banner, interstitial and
 * rewarded video. Prints every state, engine message and analytics event that comes back.
 * Run it with: mvn -B test -Dtest=AdsExample
 */
@RunWith(RobolectricTestRunner.class)
public class AdsExample {
    /**
     * Index of the first log entry not yet printed; it only grows, so each print call shows only
     * the lines added since the previous one.
     */
    private int printed;

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle metaData = new Bundle();
        metaData.putString("om_app_id", "example-app-key");
        metaData.putString("ta_app_id", "example-ta-app");
        metaData.putString("CHANNEL_NAME", "example");
        metaData.putString("om_banner_id", "banner-1");
        metaData.putString("in_im", "in-token");
        metaData.putString("re_im", "re-token");
        metaData.putString("ba_im", "ba-token");
        metaData.putString("first_im", "first-token");
        metaData.putString("adjust_im_revenue", "revenue-token");
        // Replaces the app's meta-data in place; the SDK's manifest readers fetch it through the
        // package manager on each call.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = metaData;
        Settings.Secure.putString(activity.getContentResolver(), "advertising_id", "example-gaid");
        // What the ad server fills each ad type with.
        OmManager.getInstance().setFill(new ImpressionData("AdMob", "101", "admob-banner", "banner-1", "Banner", 0.0004));
        OmManager.getInstance().setFill(new ImpressionData("Pangle", "202", "pangle-inter", "inter-1", "Interstitial", 0.0031));
        // Revenues are per impression: 0.0125 here is reported as ecpm 12.5.
        OmManager.getInstance().setFill(new ImpressionData("Mintegral", "303", "mintegral-video", "video-1", "Rewarded Video", 0.0125));

        AdsManager ads = AdsManager.instance();
        // States are printed as they happen, so they appear before the log lines that print emits
        // after each step.
        ads.setAdsStateChangeListener((status, message) -> System.out.println("state  " + status + " " + message));
        System.out.println("== init");
        ads.initAds(activity);
        print();
        System.out.println("== banner");
        ads.showBanner(activity);
        print();
        // Readiness is printed before the show so it sits next to the events the show produces.
        System.out.println("== interstitial, ready: " + ads.hasInterstitial(activity));
        ads.showInterstitial(activity, "level_end");
        print();
        System.out.println("== rewarded video, ready: " + ads.hasRewardVideo(activity));
        ads.showRewardVideo(activity, "revive");
        print();
    }

    private void print() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; printed < logs.size(); printed++) {
            ShadowLog.LogItem log = logs.get(printed);
            // Lines under any other tag are skipped, so only engine messages and analytics events
            // appear.
            if (List.of("UnityPlayer", "ThinkingData", "Adjust").contains(log.tag)) {
                System.out.println(log.tag + "  " + log.msg);
            }
        }
    }
}
