/*
 * Tests the ads SDK through AdsManager under Robolectric. The tests check the states the listener
 * receives, the messages sent to the engine, and the ThinkingData and Adjust calls, all read back
 * from ShadowLog by tag and message prefix. Each test starts from fresh singletons and an activity
 * whose meta-data Bundle is kept in a field, so a test can remove a key partway through and the
 * next SDK call sees the change. Impressions are set up with fill before initAds, and a type
 * without a fill is reported as not ready.
 */
package com.priletec.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;

import com.openmediation.sdk.ImpressionData;
import com.openmediation.sdk.core.OmManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {
    /**
     * Collects statuses in arrival order; tests compare the whole list, so any extra or missing
     * state fails.
     */
    private final List<String> states = new ArrayList<>();
    private Activity activity;
    private Bundle metaData;

    @Before
    public void setUp() throws Exception {
        // The SDK and the OpenMediation stand-in are singletons that outlive a test.
        for (Class<?> type : new Class<?>[]{AdsManager.class, OmManager.class}) {
            // Clearing sInstance makes the next instance() build a new object, whose constructor
            // registers its impression listener again.
            Field instance = type.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        metaData = new Bundle();
        metaData.putString("om_app_id", "app-key");
        metaData.putString("ta_app_id", "ta-app");
        metaData.putString("om_banner_id", "banner-1");
        metaData.putString("in_im", "in-token");
        metaData.putString("first_im", "first-token");
        metaData.putString("remain", "remain-token");
        metaData.putString("adjust_im_revenue", "revenue-token");
        // Meta-data is read through the package manager on each call, so later edits to metaData
        // take effect at once.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = metaData;
        // Only the status is recorded; the message argument is ignored.
        AdsManager.instance().setAdsStateChangeListener((status, message) -> states.add(status));
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /**
     * The messages under the tag that start with the prefix, without it.
     */
    private static List<String> logs(String tag, String prefix) {
        // For example, the prefix "[ta-app] track adresult " on the log "[ta-app] track adresult
        // {"result":false}" leaves just the JSON text.
        return logs(tag).stream().filter(log -> log.startsWith(prefix))
                .map(log -> log.substring(prefix.length())).collect(Collectors.toList());
    }

    private static JSONObject lastJson(String tag, String prefix) throws Exception {
        List<String> found = logs(tag, prefix);
        // Uses the last match, so earlier events of the same name do not interfere; with no match,
        // get throws.
        return new JSONObject(found.get(found.size() - 1));
    }

    private static String kkid() throws Exception {
        List<String> found = logs("ThinkingData", "[ta-app] user_set {\"KKID\"");
        // The prefix cuts into the JSON at the key, so "{\"KKID\"" is put back in front before
        // parsing.
        return new JSONObject("{\"KKID\"" + found.get(found.size() - 1)).getString("KKID");
    }

    private static void fill(String placementAdType, String placementId, double revenue) {
        // Every fill uses network AdMob and instance id instance-1, so tests vary only the type,
        // placement and revenue.
        OmManager.getInstance().setFill(new ImpressionData("AdMob", "instance-1", "admob-1",
                placementId, placementAdType, revenue));
    }

    @Test
    public void initSucceedsWithAppIdAndFailsWithout() throws Exception {
        AdsManager.instance().initAds(activity);
        assertEquals(List.of("INIT_SUCCEED"), states);
        // The engine hears INIT_ADS before the result, while the listener gets only INIT_SUCCEED.
        assertEquals(List.of("AdsManager.OnAdsStateChange INIT_ADS", "AdsManager.OnAdsStateChange INIT_SUCCEED"),
                logs("UnityPlayer"));

        // Removing the key after a successful init shows that initAds can run again and then
        // fails.
        metaData.remove("om_app_id");
        AdsManager.instance().initAds(activity);
        assertEquals(List.of("INIT_SUCCEED", "INIT_FAIL"), states);
        // INIT_FAIL is tracked because ta_app_id is still present, and the adresult event carries
        // result false.
        assertEquals(1, logs("ThinkingData", "[ta-app] track INIT_FAIL ").size());
        assertFalse(lastJson("ThinkingData", "[ta-app] track adresult ").getBoolean("result"));
    }

    @Test
    public void advertisingIdReachesEngine() throws Exception {
        AdsManager.instance().initAds(activity);
        // With no advertising id set, KKID is expected to be "000", and nothing goes to the
        // engine's OnGoogleId.
        assertEquals("000", kkid());
        assertEquals(List.of(), logs("UnityPlayer", "AdsManager.OnGoogleId "));

        // Running setUp again resets the singletons, so the second initAds reads the id just put
        // into secure settings.
        setUp();
        Settings.Secure.putString(activity.getContentResolver(), "advertising_id", "gaid-1");
        AdsManager.instance().initAds(activity);
        // getDeviceID is expected to send its argument to the engine as a second OnGoogleId
        // message.
        AdsManager.instance().getDeviceID("device-2");
        assertEquals("gaid-1", kkid());
        assertEquals(List.of("gaid-1", "device-2"), logs("UnityPlayer", "AdsManager.OnGoogleId "));
    }

    @Test
    public void interstitialShowsAndCloses() throws Exception {
        fill("Interstitial", "inter-1", 0.0021);
        AdsManager.instance().initAds(activity);
        assertTrue(AdsManager.instance().hasInterstitial(activity));
        AdsManager.instance().showInterstitial(activity, "level_end");
        assertEquals(List.of("INIT_SUCCEED", "INTERSTITIAL_LOADED", "INTERSTITIAL_OPEN", "INTERSTITIAL_CLOSE"), states);
        JSONObject imUserData = lastJson("ThinkingData", "[ta-app] track imuserdata ");
        assertEquals("AdMob", imUserData.getString("ad_network_name"));
        assertEquals("inter-1", imUserData.getString("placement_id"));
        assertEquals("level_end", imUserData.getString("scenename"));
        // A revenue of 0.0021 gives ecpm 2.1, because AdImpressionData moves the decimal point
        // three places.
        assertEquals("0.0021", imUserData.getString("revenue"));
        assertEquals("2.1", imUserData.getString("ecpm"));
        assertTrue(logs("Adjust").contains("trackEvent in-token"));
    }

    @Test
    public void interstitialShowWithoutAdFails() {
        AdsManager.instance().initAds(activity);
        assertFalse(AdsManager.instance().hasInterstitial(activity));
        AdsManager.instance().showInterstitial(activity, "level_end");
        assertEquals(List.of("INIT_SUCCEED", "INTERSTITIAL_FAILED"), states);
    }

    @Test
    public void rewardedVideoCompletesOnlyWhenRewardedBeforeClose() {
        fill("Rewarded Video", "reward-1", 0.01);
        AdsManager.instance().initAds(activity);
        assertTrue(AdsManager.instance().hasRewardVideo(activity));
        AdsManager.instance().showRewardVideo(activity, "revive");
        // From here the user skips, so the second show ends with REWARD_CLOSE instead of
        // REWARD_COMPLETE.
        OmManager.getInstance().setUserSkips(true);
        AdsManager.instance().showRewardVideo(activity, "revive");
        assertEquals(List.of("INIT_SUCCEED", "REWARD_LOADED", "REWARD_OPEN", "REWARD_COMPLETE",
                "REWARD_OPEN", "REWARD_CLOSE"), states);
    }

    @Test
    public void rewardedShowWithoutAdLogsError() throws Exception {
        AdsManager.instance().initAds(activity);
        AdsManager.instance().showRewardVideo(activity, "revive");
        // The listener gets no failure state; only a ThinkingData error event with ad_type reward
        // and result false records it.
        assertEquals(List.of("INIT_SUCCEED"), states);
        JSONObject error = lastJson("ThinkingData", "[ta-app] track error ");
        assertEquals("reward", error.getString("ad_type"));
        assertFalse(error.getBoolean("result"));
    }

    @Test
    public void bannerLoadsShowsAndClicks() {
        fill("Banner", "banner-1", 0.0005);
        AdsManager.instance().initAds(activity);
        AdsManager.instance().showBanner(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner view is the last child added to the content frame, so clicking it reaches
        // onBannerAdClicked.
        content.getChildAt(content.getChildCount() - 1).performClick();
        // BANNER_CLICK reaches the engine and ThinkingData but not the listener.
        assertEquals(List.of("INIT_SUCCEED", "BANNER_LOADED", "BANNER_IMPRESSION"), states);
        assertEquals(List.of("INIT_ADS", "INIT_SUCCEED", "BANNER_LOADED", "BANNER_IMPRESSION", "BANNER_CLICK"),
                logs("UnityPlayer", "AdsManager.OnAdsStateChange "));
        assertEquals(1, logs("ThinkingData", "[ta-app] track BANNER_CLICK ").size());
    }

    @Test
    public void bannerImpressionDroppedWhileFullScreenAdShows() {
        fill("Interstitial", "inter-1", 0.0021);
        fill("Banner", "banner-1", 0.0005);
        AdsManager.instance().initAds(activity);
        // Replacing the listener after init lets the banner be requested exactly when the
        // interstitial opens.
        AdsManager.instance().setAdsStateChangeListener((status, message) -> {
            states.add(status);
            if (status.equals("INTERSTITIAL_OPEN")) {
                AdsManager.instance().showBanner(activity);
            }
        });
        AdsManager.instance().showInterstitial(activity, "level_end");
        // BANNER_LOADED arrives, but no BANNER_IMPRESSION is expected while the interstitial is
        // open.
        assertEquals(List.of("INIT_SUCCEED", "INTERSTITIAL_LOADED", "INTERSTITIAL_OPEN", "BANNER_LOADED",
                "INTERSTITIAL_CLOSE"), states);
    }

    @Test
    public void bannerFailureLogsExtraEventOnlyWithEventId() {
        AdsManager.instance().initAds(activity);
        AdsManager.instance().showBanner(activity);
        // Once ta_app_id is removed, the second failure still reaches the listener, but
        // checkEventId is false, so BANNER_FAILED is tracked only once.
        metaData.remove("ta_app_id");
        AdsManager.instance().showBanner(activity);
        assertEquals(List.of("INIT_SUCCEED", "BANNER_FAILED", "BANNER_FAILED"), states);
        assertEquals(1, logs("ThinkingData").stream().filter(log -> log.contains("track BANNER_FAILED ")).count());
    }

    @Test
    public void impressionRevenueReachesEngineAndAdjust() throws Exception {
        fill("Rewarded Video", "reward-1", 0.0125);
        AdsManager.instance().initAds(activity);
        AdsManager.instance().showRewardVideo(activity, "revive");
        JSONObject data = lastJson("UnityPlayer", "AdsManager.OnAdImpressionData ");
        // The engine message keeps OpenMediation's "Rewarded Video" in adtype, with 0.0125 shown
        // as ecpm 12.5 and the scene passed to showRewardVideo.
        assertEquals("Rewarded Video", data.getString("adtype"));
        assertEquals("AdMob", data.getString("networkName"));
        assertEquals("instance-1", data.getString("instanceID"));
        assertEquals("12.5", data.getString("ecpm"));
        assertEquals("revive", data.getString("scenes"));
        // The adjust_im_revenue token is tracked with the impression's revenue in usd.
        assertTrue(logs("Adjust").contains("trackEvent revenue-token revenue 0.0125 usd"));
    }

    @Test
    public void firstDayEventOnceOnDayOfFirstUse() {
        fill("Interstitial", "inter-1", 0.0021);
        AdsManager.instance().initAds(activity);
        AdsManager.instance().showInterstitial(activity, "level_end");
        // A second show on the same day must not track first_im again.
        AdsManager.instance().showInterstitial(activity, "level_end");
        assertEquals(1, logs("Adjust", "trackEvent first-token").size());
        // Today is the first day, so the next-day check stays false.
        assertFalse(AdsPrefers.onRetentionEvent(activity));
    }

    @Test
    public void nextDayEventOnceOnDayAfterFirstUse() {
        // Stores yesterday as the first day, so today counts as the day after first use.
        activity.getSharedPreferences("AdsPrefers", Context.MODE_PRIVATE).edit()
                .putLong("first_day", LocalDate.now().toEpochDay() - 1).commit();
        AdsManager.instance().initAds(activity);
        // The retention event is checked only after the main looper has run eight seconds of
        // posted work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(1, logs("Adjust", "trackEvent remain-token").size());
        // Both checks now return false: the retention event has already been claimed, and today is
        // not the first day.
        assertFalse(AdsPrefers.onRetentionEvent(activity));
        assertFalse(AdsPrefers.onFirstDayEvent(activity));
    }
}
