/*
 * Connects the OpenMediation ad SDK to the game and to analytics. initAds reads placement ids and
 * tracking tokens from manifest metadata and starts the SDK. On the first successful init it
 * installs the interstitial and rewarded-video listeners. Each SDK or banner callback then goes
 * out to the registered AdsStateChangeListener, to AdsCallbackCenter messages for the engine, to
 * ThinkingManager task/show/click events and to logAdjustEvent tokens. Shared state is mRefAct,
 * mIsAdShowing (banner impressions are ignored while a full-screen ad is up) and
 * isCompleteRewardVideo (decides how a rewarded close is reported). mAdImpressionData and
 * mAdSceneName feed the impression payloads built by ThinkingTaskEvent and
 * sendUnityAdImpressionData.
 */
package com.priletec.ads;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.openmediation.sdk.InitCallback;
import com.openmediation.sdk.InitConfiguration;
import com.openmediation.sdk.OmAds;
import com.openmediation.sdk.core.OmManager;
import com.openmediation.sdk.interstitial.InterstitialAd;
import com.openmediation.sdk.interstitial.InterstitialAdListener;
import com.openmediation.sdk.utils.AdsPrefersUtils;
import com.openmediation.sdk.utils.AdtUtil;
import com.openmediation.sdk.utils.model.Scene;
import com.openmediation.sdk.video.RewardedVideoAd;
import com.openmediation.sdk.video.RewardedVideoListener;
import com.priletec.analytics.Analytics;
import com.priletec.analytics.AnalyticsLog;
import com.priletec.analytics.thinking.ThinkingManager;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseAdsEvent {
    /**
     * Activity used for lazy init, manifest reads and the first-day and retention checks. It is
     * held weakly and replaced by initAds, hasInterstitial(Activity) and hasRewardVideo(Activity),
     * so it refers to whichever activity was passed in last.
     */
    public WeakReference<Activity> mRefAct;
    /**
     * 平台广告初始化后状态的回调，游戏开发者可按需自行处理
     */
    AdsStateChangeListener mAdsStateChangeListener;
    /**
     * Banner and splash ids are resolved in initAds, where a value saved in AdsPrefersUtils wins
     * over the manifest one. The native id comes from the manifest only.
     */
    String mBannerId;
    String mNativeId;
    String mSplashId;
    private boolean mDebug;
    /**
     * Tokens are filled from manifest metadata in initAds. When a token is empty, the matching
     * logAdjustEvent call is skipped and only a reminder is logged.
     */
    private String interstitialAdjustToken;
    private String rewardVideoAdjustToken;
    String splashAdjustToken;
    String nativeAdjustToken;
    private String bannerAdjustToken;
    private String firstAdjustToken; //首日广告展示上报
    private String remainAdjustToken; //次日上报

    /**
     * Wall-clock milliseconds stored as a double. It is reset on every initAds call, so the
     * INIT_SUCCEED duration is measured from the latest call.
     */
    private double startInitAdsTime; //广告初始化的时间戳

    /**
     * Holds the last non-empty placement passed to showInterstitial or showRewardVideo. A later
     * show with an empty placement leaves it unchanged, so impression payloads then carry the
     * previous name.
     */
    private String mAdSceneName;

    /**
     * Makes the one-time analytics block in initAdsConfigEvent run once per instance, however
     * often initAds is called.
     */
    private boolean mIsInitAds;
    /**
     * Set only by onRewardedVideoAdRewarded, reset by onRewardedVideoAdStarted, and read on close
     * to choose between complete and close.
     */
    private boolean isCompleteRewardVideo;
    /**
     * Lets only the first SDK onSuccess on this instance report success and install the ad
     * listeners.
     */
    private boolean mIsInitSdkSuccess;

    /**
     * Per-format impression details that ThinkingTaskEvent and sendUnityAdImpressionData read. The
     * show methods write the scene name into it before showing.
     */
    AdImpressionData mAdImpressionData;

    //广告是否正在展示中
    private boolean mIsAdShowing = false;

    /**
     * Only one listener is kept; a later call replaces the earlier one, and null turns state
     * callbacks off.
     */
    void setAdsStateChangeListener(AdsStateChangeListener listener) {
        mAdsStateChangeListener = listener;
    }

    /**
     * Sequence: store the activity, read tokens and ids, record analytics setup, log the channel,
     * then start the SDK asynchronously. Success and failure arrive later through the
     * InitCallback. It may also be called again from hasInterstitial or hasRewardVideo when the
     * SDK reports it is not initialized.
     */
    void initAds(final Activity activity) {
        mRefAct = new WeakReference<>(activity);

        // Tokens are read before the app key check, so they are set even when initialization stops
        // early.
        interstitialAdjustToken = AppUtils.readValueFromManifestToString(activity, "in_im");
        rewardVideoAdjustToken = AppUtils.readValueFromManifestToString(activity, "re_im");
        splashAdjustToken = AppUtils.readValueFromManifestToString(activity, "sp_im");
        bannerAdjustToken = AppUtils.readValueFromManifestToString(activity, "ba_im");
        nativeAdjustToken = AppUtils.readValueFromManifestToString(activity, "na_im");
        //首日广告展示token
        firstAdjustToken = AppUtils.readValueFromManifestToString(activity, "first_im");
        //次日token
        remainAdjustToken = AppUtils.readValueFromManifestToString(activity, "remain");

        String appKey = AppUtils.readValueFromManifestToString(activity, "om_app_id");
        // An empty om_app_id ends the call here after reporting INIT_FAIL. initAdsConfigEvent, the
        // debug log switch and OmAds.init then never run.
        if (TextUtils.isEmpty(appKey)) {
            log("初始化AdTiming时，广告位id位非法，初始化失败");
            onInitFail("初始化AdTiming时，广告位id位非法，初始化失败");
            return;
        }
        String mediaName = AppUtils.readValueFromManifestToString(activity, "CHANNEL_NAME");

        boolean debug = AppUtils.readValueFromManifestForBool(activity, "DEBUG_MODEL");

        String activeBannerId = AppUtils.readValueFromManifestToString(activity, "om_banner_id");
        String activeSplashId = AppUtils.readValueFromManifestToString(activity, "om_splash_id");
        mNativeId = AppUtils.readValueFromManifestToString(activity, "om_native_id");
        // The saved preference is looked up with the manifest value as its default, so a stored id
        // overrides the manifest. The banner and splash entries use different preference keys
        // ("om_banner_id" and "key_splash_id").
        mBannerId = (String) AdsPrefersUtils.getParam(AdtUtil.getApplication(), "om_banner_id", activeBannerId);
        mSplashId = (String) AdsPrefersUtils.getParam(AdtUtil.getApplication(), "key_splash_id", activeSplashId);
        mDebug = debug;

        // Runs before OmAds.init so startInitAdsTime is already set when onInitAdsEvent computes
        // the duration.
        initAdsConfigEvent(activity, mediaName, debug);
        AnalyticsLog.enableDebug(mDebug);
        if (debug) {
            OmAds.setLogEnable(true);
        }
        log("当前渠道 == " + mediaName + "   当前模式=" + (debug ? "测试模式" : "发布模式"));
        JSONObject jsonObject = new JSONObject();
        JSONObject userProperties = new JSONObject();
        try {
            jsonObject.put("channel", mediaName);
            userProperties.put("channel", mediaName);
        } catch (JSONException ignore) {
        }
        // The channel is recorded twice: as a user property and inside the "adstart" task event.
        ThinkingManager.instance().setUserPropertyAds(userProperties, false);
        ThinkingManager.instance().logTaskEventWithPageAds(
                "ad", "content", "adstart",
                true, jsonObject.toString());

        // The same debug flag and channel read from the manifest go into the SDK configuration.
        InitConfiguration config = new InitConfiguration.Builder()
                .appKey(appKey)
                .logEnable(debug)
                .channel(mediaName)
                .build();
        OmAds.init(activity, config, new InitCallback() {
            @Override
            public void onSuccess() {
                // A repeated onSuccess returns here, so listeners are not re-registered and
                // INIT_SUCCEED is not logged again.
                if (mIsInitSdkSuccess) {
                    return;
                }
                mIsInitSdkSuccess = true;
                onInitAdsEvent();
                // Listeners are installed only after success, so interstitial and rewarded
                // callbacks reach this class only from then on.
                setVideoListener();
                setInterstitialListener();

            }

            @Override
            public void onError(com.openmediation.sdk.utils.error.Error error) {
                // The SDK error text becomes both the listener message and the logged errorcode.
                onInitFail(error.toString());
            }
        });
    }

    /**
     * Reports a failed init in three ways: the INIT_FAIL listener state with the error text, an
     * "adresult" task event marked unsuccessful, and an INIT_FAIL event that is logged only when
     * AppUtils.checkEventId() returns true.
     */
    private void onInitFail(String error) {
        AdsStateChangeListener listener = mAdsStateChangeListener;
        if (listener != null) {
            listener.onAdsStateChange("INIT_FAIL", error);
        }
        JSONObject properties = new JSONObject();
        try {
            // The failure duration is always the string "0", not a measured time.
            properties.put("duration", "0");
            properties.put("errorcode", error);
        } catch (JSONException ignore) {
        }
        ThinkingManager.instance().logTaskEventWithPageAds(
                "ad", "content", "adresult",
                false, properties.toString());
        // The same checkEventId gate also controls the extra BANNER_FAILED and BANNER_CLICK
        // events.
        if(AppUtils.checkEventId()){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("errorCode",error);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.instance().logThinkingDataEvent("INIT_FAIL", jsonObject);

        }
    }

    /**
     * Records the init start time and the one-time user properties, then tells the engine INIT_ADS
     * on every call.
     */
    private void initAdsConfigEvent(Activity activity, String mediaName, boolean debug) {
        // Runs outside the guard, so each initAds call restarts the duration clock.
        startInitAdsTime = System.currentTimeMillis();
        // Runs only on the first call: one INIT_ADS event, the install_store once-property, and an
        // asynchronous advertising-id lookup.
        if (!mIsInitAds) {
            mIsInitAds = true;
            Analytics.instance().logThinkingDataEvent("INIT_ADS", null);
            JSONObject jsonObject = new JSONObject();
            try {
                if (!TextUtils.isEmpty(mediaName)) {
                    jsonObject.put("install_store", mediaName);
                }
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
            Analytics.instance().setThinkingDataUserOnceProperty(jsonObject);

            String imei = AppUtils.getIMEI(activity);
            log("imei = " + imei);
            // The callback runs whenever getGAID delivers. A non-empty id is forwarded to
            // AdsCallbackCenter. An empty id is stored as KKID "000" and not forwarded.
            Analytics.instance().getGAID(activity, googleId -> {
                String googleIdParam = googleId;
                if (TextUtils.isEmpty(googleIdParam)) {
                    googleIdParam = "000";
                } else {
                    log("广告id：" + googleIdParam);
                    AdsCallbackCenter.sendGoogleId(googleIdParam);
                }
                JSONObject jsonObjectUser = new JSONObject();
                try {
                    jsonObjectUser.put("KKID", googleIdParam);
                    jsonObjectUser.put("debug_user", debug);
                    // kk_channel_name is omitted when the manifest channel is empty, matching the
                    // install_store rule above.
                    if (!TextUtils.isEmpty(mediaName)) {
                        jsonObjectUser.put("kk_channel_name", mediaName);
                    }
                    jsonObjectUser.put("kk_packagename", AppUtils.getPackageName(activity));
                    // The IMEI is read again here instead of reusing the local value logged above.
                    jsonObjectUser.put("IMEI", AppUtils.getIMEI(activity));
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
                Analytics.instance().setThinkingDataUserProperty(jsonObjectUser);
            });
        }
        // Sent on every call, including repeats where the guarded block is skipped.
        AdsCallbackCenter.sendMessageToEngine("INIT_ADS");
    }

    /**
     * True only while the weak reference still holds an activity. Callers check it before calling
     * mRefAct.get().
     */
    private boolean isActivityAlive() {
        return mRefAct != null && mRefAct.get() != null;
    }

    /**
     * Handles SDK init success. It stores the saved real country, reports INIT_SUCCEED with the
     * elapsed seconds to the listener, analytics and engine, then schedules the retention check.
     */
    private void onInitAdsEvent() {
        String realCountry = "";
        if (isActivityAlive()) {
            realCountry = AdsPrefers.getStringByKey(mRefAct.get(), "realCountry");
            // When the activity is gone, the country stays "" and AdsManager is not updated.
            AdsManager.instance().setRealCountry(realCountry);
        }
        log("广告聚合/平台初始化成功　country = " + realCountry + " bannerId = " + mBannerId + " splashId = " + mSplashId);

        double infoCurTime = System.currentTimeMillis();
        // Example: init starts at 1000 ms and succeeds at 2500 ms, so 1500 ms becomes a duration
        // of 1.5 seconds.
        double initADSDuration = infoCurTime - startInitAdsTime;

        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObjectResult = new JSONObject();
        try {
            jsonObject.put("duration", initADSDuration / 1000.0);
            jsonObjectResult.put("duration", initADSDuration / 1000.0);
        } catch (JSONException ignore) {
        }

        //调用游戏层注册的初始化回调
        AdsStateChangeListener listener = mAdsStateChangeListener;
        if (listener != null) {
            listener.onAdsStateChange("INIT_SUCCEED", "");
        }

        ThinkingManager.instance().logTaskEventWithPageAds(
                "ad", "content", "adresult",
                true, jsonObjectResult.toString());
        Analytics.instance().logThinkingDataEvent("INIT_SUCCEED", jsonObject);
        AdsCallbackCenter.sendMessageToEngine("INIT_SUCCEED");

        // new Handler() binds to the Looper of the thread running this callback and throws if that
        // thread has none.
        Handler handler = new Handler();
        // After 8 seconds, the retention token is logged only if the token is set, the activity is
        // alive and AdsPrefers.onRetentionEvent returns true.
        handler.postDelayed(() -> {
            if (TextUtils.isEmpty(remainAdjustToken)) {
                log("请在清单文件中配置remain token,key=remain");
            } else {
                if (isActivityAlive() && AdsPrefers.onRetentionEvent(mRefAct.get())) {
                    Analytics.instance().logAdjustEvent(remainAdjustToken);
                }
            }
        }, 8 * 1000);
    }

    /**
     * Reads the SDK manager's own state, not mIsInitSdkSuccess.
     */
    boolean hasInitAds() {
        return OmManager.getInstance().isInit();
    }

    //<editor-fold desc="banner广告">
    void onBannerLoaded() {
        // Banner callbacks are driven from outside this class. A load notifies the listener and
        // the engine and logs a successful "result" task.
        log("banner加载成功");
        AdsStateChangeListener listener = mAdsStateChangeListener;
        if (listener != null) {
            listener.onAdsStateChange("BANNER_LOADED", "");
        }
        AdsCallbackCenter.sendMessageToEngine("BANNER_LOADED");

        ThinkingManager.instance().logTaskEventWithPageAds(
                "ad", "content", "result",
                true, thinkingTaskArgs("banner", ""));
    }

    void onBannerLoadedFailed(String error) {
        // The failure text goes to the listener, to the "result" task as errorcode, and, when
        // checkEventId allows, to BANNER_FAILED. The engine message carries no error.
        log("banner加载失败" + error);
        AdsStateChangeListener listener = mAdsStateChangeListener;
        if (listener != null) {
            listener.onAdsStateChange("BANNER_FAILED", error);
        }
        AdsCallbackCenter.sendMessageToEngine("BANNER_FAILED");

        ThinkingManager.instance().logTaskEventWithPageAds(
                "ad", "content", "result",
                false, thinkingTaskArgs("banner", error));
        if(AppUtils.checkEventId()){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("errorCode",error);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.instance().logThinkingDataEvent("BANNER_FAILED", jsonObject);

        }

    }

    void onBannerImpression() {
        // While an interstitial or rewarded ad is showing, banner impressions are dropped
        // entirely: no callbacks, tokens, payloads or counters.
        if (!mIsAdShowing) {
            AdsStateChangeListener listener = mAdsStateChangeListener;
            if (listener != null) {
                listener.onAdsStateChange("BANNER_IMPRESSION", "");
            }
            AdsCallbackCenter.sendMessageToEngine("BANNER_IMPRESSION");

            if (TextUtils.isEmpty(bannerAdjustToken)) {
                log("请在清单文件中配置banner广告的展示Adjsut token,key=ba_im");
            } else {
                Analytics.instance().logAdjustEvent(bannerAdjustToken);
            }
            // The first-day check needs a live activity as its context.
            if (isActivityAlive()) {
                onFirstDayAdsShowAdjust(mRefAct.get());
            }
            // Sends the impression payload to the engine and logs revenue before the analytics
            // events below.
            sendUnityAdImpressionData("Banner");
            ThinkingManager.instance().sdkAdShowCountAds("kkad_banner_show");
            JSONObject jsonObject = new JSONObject();
            ThinkingTaskEvent("Banner");
            ThinkingManager.instance().logShowEventWithPageAds(
                    "ad", "content", "impression",
                    thinkingTaskArgs("banner", ""));
            try {
                // Each counted impression passes 1 to setThinkingDataUserAdd under
                // banner_im_times.
                jsonObject.put("banner_im_times", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.instance().setThinkingDataUserAdd(jsonObject);
        }
    }

    void onBannerClick() {
        // A click sends the engine message and a click event but does not notify the state
        // listener.
        log("banner点击");
        AdsCallbackCenter.sendMessageToEngine("BANNER_CLICK");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("BANNER_CLICK",null);

        }
        ThinkingManager.instance().logClickEventWithPageAds(
                "ad", "content", "adclick",
                thinkingTaskArgs("banner", ""));
    }
    //</editor-fold>

    //<editor-fold desc="插屏广告">
    private void setInterstitialListener() {
        // Maps SDK interstitial callbacks onto the protected on* hooks and keeps mIsAdShowing in
        // step with show and close.
        InterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialAdAvailabilityChanged(boolean available) {
                log("onInterstitialAdAvailabilityChanged" + available);
                // Only a change to available counts as loaded; a change to unavailable is logged
                // and otherwise ignored.
                if (available) {
                    onInterstitialLoaded();
                }
            }

            @Override
            public void onInterstitialAdShowed(Scene scene) {
                log("onInterstitialAdShowed ");
                // Set before onInterstitialOpen so banner impressions stop during the
                // interstitial.
                mIsAdShowing = true;
                onInterstitialOpen();
            }

            @Override
            public void onInterstitialAdShowFailed(Scene scene, com.openmediation.sdk.utils.error.Error error) {
                mIsAdShowing = false;
                String strError = "";
                if (error != null) {
                    strError = error.toString();
                    log("onInterstitialAdShowFailed " + error.toString());
                }
                // A show failure is reported through the load-failure path, so the listener sees
                // INTERSTITIAL_FAILED with the error text ("" when error is null).
                onInterstitialLoadedFailed(strError);
            }

            @Override
            public void onInterstitialAdClosed(Scene scene) {
                // Cleared on close so banner impressions count again.
                mIsAdShowing = false;
                log("onInterstitialAdClosed " + scene.toString());
                onInterstitialClose();
            }

            @Override
            public void onInterstitialAdClicked(Scene scene) {
                log("onInterstitialAdClicked " + scene.toString());
                onInterstitialClick();
            }
        });
    }

    boolean hasInterstitial(final Activity activity) {
        // Replaces the stored activity before the readiness check, so a later lazy init uses this
        // activity.
        mRefAct = new WeakReference<>(activity);
        return hasInterstitial();
    }

    boolean hasInterstitial() {
        // Starts initialization if the SDK is not up and an activity is available. It then returns
        // InterstitialAd.isReady() right away without waiting for the init to finish.
        if (!OmAds.isInit() && isActivityAlive()) {
            initAds(mRefAct.get());
        }
        return InterstitialAd.isReady();
    }

    /**
     * Writes the scene name into the impression data and logs the trigger on the calling thread,
     * then shows the ad on the UI thread.
     */
    void showInterstitial(final Activity activity, String placementId) {
        mAdImpressionData.getInterstitialData().setSceneName(placementId);
        onInterstitialTrigger();
        activity.runOnUiThread(() -> {
            // An empty placement calls the default showAd and leaves mAdSceneName untouched.
            if (!TextUtils.isEmpty(placementId)) {
                mAdSceneName = placementId;
                InterstitialAd.showAd(placementId);
            } else {
                InterstitialAd.showAd();
            }
        });
    }

    protected void onInterstitialTrigger() {
        log("插屏触发");

        ThinkingManager.instance().logTaskEventWithPageAds(
                "ad", "content", "trigger",
                true, thinkingTaskArgs("inter", ""));
    }

    /**
     * Notifies the listener and logs an unsuccessful "result" task; no engine message is sent
     * here.
     */
    protected void onInterstitialLoadedFailed(String error) {
        //调用游戏层注册的状态回调
        AdsStateChangeListener listener = mAdsStateChangeListener;
        if (listener != null) {
            listener.onAdsStateChange("INTERSTITIAL_FAILED", error);
        }

        ThinkingManager.instance().logTaskEventWithPageAds(
                "ad", "content",
                "result", false, thinkingTaskArgs("inter", error));
    }

    //插屏广告加载成功
    protected void onInterstitialLoaded() {

        // Reached from the availability callback each time it reports true, so it can fire more
        // than once.
        log("插屏加载成功");

        //调用游戏层注册的状态回调
        AdsStateChangeListener listener = mAdsStateChangeListener;
        if (listener != null) {
            listener.onAdsStateChange("INTERSTITIAL_LOADED", "");
        }
        ThinkingManager.instance().logTaskEventWithPageAds(
                "ad", "content",
                "result", true, thinkingTaskArgs("inter", ""));
    }

    /**
     * Impression reporting for interstitials: listener, show counter, imuserdata payload, token
     * and the inter_im_times increment, ending with the impression event.
     */
    protected void onInterstitialOpen() {

        log("插屏打开");
        AdsStateChangeListener listener = mAdsStateChangeListener;
        if (listener != null) {
            listener.onAdsStateChange("INTERSTITIAL_OPEN", "");
        }
        ThinkingManager.instance().sdkAdShowCountAds("kkad_inters_show");
        ThinkingTaskEvent("Interstitial");
        if (TextUtils.isEmpty(interstitialAdjustToken)) {
            log("请在清单文件中配置插屏广告的展示Adjsut token,key=in_im");
        } else {
            Analytics.instance().logAdjustEvent(interstitialAdjustToken);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("inter_im_times", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.instance().setThinkingDataUserAdd(jsonObject);
        ThinkingManager.instance().logShowEventWithPageAds(
                "ad", "content",
                "impression", thinkingTaskArgs("inter", ""));
    }

    protected void onInterstitialClick() {
        log("插屏点击");
        ThinkingManager.instance().logClickEventWithPageAds(
                "ad", "content",
                "adclick", thinkingTaskArgs("inter", ""));
    }

    /**
     * The first-day token is checked on close rather than on open.
     */
    protected void onInterstitialClose() {
        //调用游戏层注册的状态回调
        AdsStateChangeListener listener = mAdsStateChangeListener;
        if (listener != null) {
            listener.onAdsStateChange("INTERSTITIAL_CLOSE", "");
        }

        ThinkingManager.instance().logTaskEventWithPageAds(
                "ad", "content",
                "adclose", true, thinkingTaskArgs("inter", "") );
        if (isActivityAlive()) {
            onFirstDayAdsShowAdjust(mRefAct.get());
        }
    }
    //</editor-fold>

    //<editor-fold desc="激励视频">

    private void setVideoListener() {
        // Maps SDK rewarded callbacks onto the hooks. mIsAdShowing and isCompleteRewardVideo are
        // the state that decides what a close means.
        RewardedVideoAd.setAdListener(new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {
                log("onRewardedVideoAvailabilityChanged" + available);
                if (available) {
                    // Like the interstitial, only a change to available is reported as loaded.
                    onRewardVideoLoaded();
                }
            }

            @Override
            public void onRewardedVideoAdShowed(Scene scene) {
                // Showed only sets the flag; the REWARD_OPEN reporting happens on
                // onRewardedVideoAdStarted.
                mIsAdShowing = true;
                log("onRewardedVideoAdShowed");
            }

            @Override
            public void onRewardedVideoAdShowFailed(Scene scene, com.openmediation.sdk.utils.error.Error error) {
                mIsAdShowing = false;
                String strError = "";
                if (error != null) {
                    strError = error.toString();
                    log("onRewardedVideoAdShowFailed" + strError);
                }
                // A show failure only logs an "error" task event; the state listener is not
                // notified.
                onRewardVideoPlayFailed(strError);
            }

            @Override
            public void onRewardedVideoAdClicked(Scene scene) {
                onRewardVideoClick();
            }

            @Override
            public void onRewardedVideoAdClosed(Scene scene) {
                mIsAdShowing = false;
                log("onRewardedVideoAdClosed" + isCompleteRewardVideo);
                // Trace: started sets the flag false, rewarded sets it true, and closed then
                // reports REWARD_COMPLETE. With no rewarded callback in between, the close reports
                // REWARD_CLOSE.
                if (isCompleteRewardVideo) {
                    onRewardVideoComplete();
                } else {
                    onRewardVideoClose();
                }
            }

            @Override
            public void onRewardedVideoAdStarted(Scene scene) {
                mIsAdShowing = true;
                // Reset at each start so a reward from an earlier play cannot mark this one
                // complete.
                isCompleteRewardVideo = false;
                onRewardVideoOpen();
            }

            @Override
            public void onRewardedVideoAdEnded(Scene scene) {
                log("onRewardedVideoAdEnded");
            }

            @Override
            public void onRewardedVideoAdRewarded(Scene scene) {
                isCompleteRewardVideo = true;
            }
        });
    }

    boolean hasRewardVideo(final Activity activity) {
        // Replaces the stored activity before the readiness check, like hasInterstitial(Activity).
        mRefAct = new WeakReference<>(activity);
        return hasRewardVideo();
    }

    boolean hasRewardVideo() {
        // Same lazy-init rule as hasInterstitial: it does not wait, and returns
        // RewardedVideoAd.isReady() at once.
        if (!OmAds.isInit() && isActivityAlive()) {
            initAds(mRefAct.get());
        }
        return RewardedVideoAd.isReady();
    }

    /**
     * Only notifies the listener; unlike the other reward hooks it logs nothing.
     */
    protected void onRewardVideoLoadedFailed(String error) {
        //调用游戏层注册的状态回调
        AdsStateChangeListener listener = mAdsStateChangeListener;
        if (listener != null) {
            listener.onAdsStateChange("REWARD_FAILED", error);
        }
    }

    protected void onRewardVideoLoaded() {
        log("激励加载成功");
        //调用游戏层注册的状态回调
        AdsStateChangeListener listener = mAdsStateChangeListener;
        if (listener != null) {
            listener.onAdsStateChange("REWARD_LOADED", "");
        }
        ThinkingManager.instance().logTaskEventWithPageAds(
                "ad", "content",
                "result", true, thinkingTaskArgs("reward", ""));
    }

    protected void onRewardVideoTrigger() {
        log("激励广告触发");

        ThinkingManager.instance().logTaskEventWithPageAds(
                "ad", "content",
                "trigger", true, thinkingTaskArgs("reward", ""));
    }

    protected void onRewardVideoOpen() {
        log("激励广告打开");
        //调用游戏层注册的状态回调
        AdsStateChangeListener listener = mAdsStateChangeListener;
        if (listener != null) {
            listener.onAdsStateChange("REWARD_OPEN", "");
        }
        // Impression reporting for rewarded ads mirrors the interstitial one but has no user-add
        // counter.
        ThinkingManager.instance().sdkAdShowCountAds("kkad_reward_show");
        ThinkingTaskEvent("Rewarded");
        if (TextUtils.isEmpty(rewardVideoAdjustToken)) {
            log("请在清单文件中配置激励广告的展示Adjsut token, key=re_im");
        } else {
            Analytics.instance().logAdjustEvent(rewardVideoAdjustToken);
        }

        ThinkingManager.instance().logShowEventWithPageAds(
                "ad", "content",
                "impression", thinkingTaskArgs("reward", ""));
    }

    protected void onRewardVideoClick() {
        log("激励广告点击");

        ThinkingManager.instance().logClickEventWithPageAds(
                "ad", "content",
                "adclick", thinkingTaskArgs("reward", ""));
    }

    protected void onRewardVideoClose() {
        log("激励广告中途关闭");
        //调用游戏层注册的状态回调
        AdsStateChangeListener listener = mAdsStateChangeListener;
        if (listener != null) {
            listener.onAdsStateChange("REWARD_CLOSE", "");
        }

        // "adclose" here means the player closed before the reward callback.
        ThinkingManager.instance().logTaskEventWithPageAds(
                "ad", "content",
                "adclose", true, thinkingTaskArgs("reward", ""));
    }

    protected void onRewardVideoComplete() {
        log("激励广告完成");
        //调用游戏层注册的状态回调
        AdsStateChangeListener listener = mAdsStateChangeListener;
        if (listener != null) {
            listener.onAdsStateChange("REWARD_COMPLETE", "");
        }

        ThinkingManager.instance().logTaskEventWithPageAds(
                "ad", "content",
                "rewardcplete", true, thinkingTaskArgs("reward", ""));
        // The first-day token is checked only for completed rewarded plays, not for early closes.
        if (mRefAct != null) {
            onFirstDayAdsShowAdjust(mRefAct.get());
        }
    }

    protected void onRewardVideoPlayFailed(String error) {
        log("激励广告播放失败" + error);

        ThinkingManager.instance().logTaskEventWithPageAds(
                "ad", "content",
                "error", false, thinkingTaskArgs("reward", error));
    }

    void showRewardVideo(final Activity activity, String placementId) {
        // The scene name is stored and the trigger logged before the UI-thread show, just as in
        // showInterstitial.
        mAdImpressionData.getRewardData().setSceneName(placementId);
        onRewardVideoTrigger();
        activity.runOnUiThread(() -> {
            if (!TextUtils.isEmpty(placementId)) {
                mAdSceneName = placementId;
                // The placement is also passed as the "DS" extra id before the named show; the
                // default show sets no extra id.
                RewardedVideoAd.setExtId("DS",placementId);
                RewardedVideoAd.showAd(placementId);
            } else {
                RewardedVideoAd.showAd();
            }
        });
    }
    //</editor-fold>

    //<editor-fold desc="其他接口">
    protected void getDeviceID(String id) {
        log("获取到的设备id" + id);
        // Forwards the id to the engine unchanged, the same way a non-empty advertising id is
        // forwarded during init.
        AdsCallbackCenter.sendGoogleId(id);
    }

    void log(final Object s) {
        // Debug mode logs at error level, release at debug level. s must not be null because
        // toString() is called on it.
        if (mDebug) {
            Log.e("Ads", s.toString());
        } else {
            Log.d("Ads", s.toString());
        }
    }

    private void onRequestImei(Activity act) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (act.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                act.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
            }
        }
    }

    /**
     * Logs the first_im token only when it is configured and AdsPrefers.onFirstDayEvent(context)
     * returns true. It is called after banner impressions, interstitial closes and completed
     * rewards.
     */
    private void onFirstDayAdsShowAdjust(Context context) {
        if (TextUtils.isEmpty(firstAdjustToken)) {
            log("请在清单文件中配置first_im广告的展示Adjsut token,key=first_im");
        } else {
            if (AdsPrefers.onFirstDayEvent(context)) {
                Analytics.instance().logAdjustEvent(firstAdjustToken);
            }
        }
    }
    //</editor-fold>

    public void ThinkingTaskEvent(String type) {
        // Builds and logs the "imuserdata" task for one format ("Interstitial", "Rewarded",
        // "Banner", "Splash" or "Native"). Only Interstitial and Rewarded add scenename, taken
        // from mAdSceneName.
        JSONObject jsonObjectIMUserData = new JSONObject();
        String adNetworkName = "";
        String placementId = "";
        String ltv = "";
        String instanceName = "";
        String scenename = "";
        String revenue = "";
        String instanceID = "";
        String adtype = "";
        String ecpm = "";
        try {
            // Any other type matches no case, so every field stays "". Parsing "" at the revenue
            // line then throws, leaving only the five string fields in the payload.
            switch (type) {
                case "Interstitial":
                    adNetworkName = mAdImpressionData.getInterstitialData().getAdNetworkName();
                    scenename = mAdSceneName;
                    placementId = mAdImpressionData.getInterstitialData().getPlacementId();
                    ltv = mAdImpressionData.getInterstitialData().getLifeTimeValue();
                    instanceName = mAdImpressionData.getInterstitialData().getInstanceName();
                    jsonObjectIMUserData.put("scenename", scenename);
                    instanceID = mAdImpressionData.getInterstitialData().getInstanceId();
                    adtype = mAdImpressionData.getInterstitialData().getPlacementAdType();
                    ecpm = mAdImpressionData.getInterstitialData().getEcpm();
                    revenue = mAdImpressionData.getInterstitialData().getRevenue();
                    break;
                case "Rewarded":

                    adNetworkName = mAdImpressionData.getRewardData().getAdNetworkName();
                    scenename = mAdSceneName;
                    placementId = mAdImpressionData.getRewardData().getPlacementId();
                    ltv = mAdImpressionData.getRewardData().getLifeTimeValue();
                    instanceName = mAdImpressionData.getRewardData().getInstanceName();
                    jsonObjectIMUserData.put("scenename", scenename);
                    instanceID = mAdImpressionData.getRewardData().getInstanceId();
                    adtype = mAdImpressionData.getRewardData().getPlacementAdType();
                    ecpm = mAdImpressionData.getRewardData().getEcpm();
                    revenue = mAdImpressionData.getRewardData().getRevenue();

                    break;
                case "Banner":
                    adNetworkName = mAdImpressionData.getBannerData().getAdNetworkName();
                    placementId = mAdImpressionData.getBannerData().getPlacementId();
                    ltv = mAdImpressionData.getBannerData().getLifeTimeValue();
                    instanceName = mAdImpressionData.getBannerData().getInstanceName();
                    instanceID = mAdImpressionData.getBannerData().getInstanceId();
                    adtype = mAdImpressionData.getBannerData().getPlacementAdType();
                    ecpm = mAdImpressionData.getBannerData().getEcpm();
                    revenue = mAdImpressionData.getBannerData().getRevenue();
                    break;
                case "Splash":
                    adNetworkName = mAdImpressionData.getSplashData().getAdNetworkName();
                    placementId = mAdImpressionData.getSplashData().getPlacementId();
                    ltv = mAdImpressionData.getSplashData().getLifeTimeValue();
                    instanceName = mAdImpressionData.getSplashData().getInstanceName();
                    instanceID = mAdImpressionData.getSplashData().getInstanceId();
                    adtype = mAdImpressionData.getSplashData().getPlacementAdType();
                    ecpm = mAdImpressionData.getSplashData().getEcpm();
                    revenue = mAdImpressionData.getSplashData().getRevenue();

                    break;
                case "Native":
                    adNetworkName = mAdImpressionData.getNativeData().getAdNetworkName();
                    placementId = mAdImpressionData.getNativeData().getPlacementId();
                    ltv = mAdImpressionData.getNativeData().getLifeTimeValue();
                    instanceID = mAdImpressionData.getNativeData().getInstanceId();
                    instanceName = mAdImpressionData.getNativeData().getInstanceName();
                    adtype = mAdImpressionData.getNativeData().getPlacementAdType();
                    ecpm = mAdImpressionData.getNativeData().getEcpm();
                    revenue = mAdImpressionData.getNativeData().getRevenue();
                    break;
            }

            // The string fields are put before the numeric ones, so they survive when a later
            // parse fails.
            jsonObjectIMUserData.put("ad_network_name", adNetworkName);
            jsonObjectIMUserData.put("instance_id", instanceID);
            jsonObjectIMUserData.put("ad_type", adtype);
            jsonObjectIMUserData.put("placement_id", placementId);
            jsonObjectIMUserData.put("instance_name", instanceName);
            // Each numeric string goes through Double and BigDecimal. For example "5" becomes
            // "5.0" and "0.012" stays "0.012". A null or unparsable value throws, the catch drops
            // the remaining numeric fields, and the event is still logged below.
            jsonObjectIMUserData.put("revenue", BigDecimal.valueOf(Double.parseDouble(revenue)).toString());
            jsonObjectIMUserData.put("ecpm", BigDecimal.valueOf(Double.parseDouble(ecpm)).toString());
            jsonObjectIMUserData.put("lifetimevalue", BigDecimal.valueOf(Double.parseDouble(ltv)).toString());
            log(" ThinkingTaskEvent  ad type = " + adtype + " msg = " + jsonObjectIMUserData.toString());

        } catch (Exception exception) {
        }
        // Runs after the catch, so an imuserdata event is logged even when building the payload
        // failed partway.
        ThinkingManager.instance().logTaskEventWithPageAds(
                "ad", "content", "imuserdata",
                true, jsonObjectIMUserData.toString());
    }

    /**
     * Example: ("banner", "") gives {"ad_type":"banner"}, while ("inter", "timeout") also contains
     * "errorcode":"timeout". A null or empty error adds no errorcode.
     */
    public String thinkingTaskArgs(String adType, String error) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(error)) {
                jsonObject.put("errorcode", error);
            }
            jsonObject.put("ad_type", adType);
        } catch (JSONException exception) {
            log("ThinkingTaskArgs == 扩展参数异常");
        }

        return jsonObject.toString();
    }

    /**
     * Builds the impression payload for the engine and logs per-impression revenue. Unlike
     * ThinkingTaskEvent, nothing is sent if any step throws.
     */
    public void sendUnityAdImpressionData(String type) {
        JSONObject jsonObjectIMUserData = new JSONObject();
        String networkName = "";
        String instanceId = "";
        String adtype = "";
        String scenes = "";
        String ecpm = "";
        try {
            switch (type) {
                case "Interstitial":
                    networkName = mAdImpressionData.getInterstitialData().getAdNetworkName();
                    scenes = mAdSceneName;
                    // This "scenes" value is overwritten below by the local scenes (mAdSceneName,
                    // or "" for other formats), so the stored scene name does not reach the
                    // payload.
                    jsonObjectIMUserData.put("scenes", mAdImpressionData.getInterstitialData().getSceneName());
                    instanceId = mAdImpressionData.getInterstitialData().getInstanceId();
                    adtype = mAdImpressionData.getInterstitialData().getPlacementAdType();
                    ecpm = mAdImpressionData.getInterstitialData().getEcpm();
                    break;
                case "Rewarded":

                    networkName = mAdImpressionData.getRewardData().getAdNetworkName();
                    scenes = mAdSceneName;
                    jsonObjectIMUserData.put("scenes", mAdImpressionData.getRewardData().getSceneName());
                    instanceId = mAdImpressionData.getRewardData().getInstanceId();
                    adtype = mAdImpressionData.getRewardData().getPlacementAdType();
                    ecpm = mAdImpressionData.getRewardData().getEcpm();
                    break;
                case "Banner":
                    networkName = mAdImpressionData.getBannerData().getAdNetworkName();
                    instanceId = mAdImpressionData.getBannerData().getInstanceId();
                    adtype = mAdImpressionData.getBannerData().getPlacementAdType();
                    ecpm = mAdImpressionData.getBannerData().getEcpm();
                    break;
                case "Splash":
                    networkName = mAdImpressionData.getSplashData().getAdNetworkName();
                    instanceId = mAdImpressionData.getSplashData().getInstanceId();
                    adtype = mAdImpressionData.getSplashData().getPlacementAdType();
                    ecpm = mAdImpressionData.getSplashData().getEcpm();
                    break;
                case "Native":
                    networkName = mAdImpressionData.getNativeData().getAdNetworkName();
                    instanceId = mAdImpressionData.getNativeData().getInstanceId();
                    adtype = mAdImpressionData.getNativeData().getPlacementAdType();
                    ecpm = mAdImpressionData.getNativeData().getEcpm();
                    break;
            }

            jsonObjectIMUserData.put("adtype", adtype);
            jsonObjectIMUserData.put("networkName", networkName);
            jsonObjectIMUserData.put("instanceID", instanceId);
            // Fields are put in order, so a failed ecpm parse stops here: logAdjustRevenue and
            // sendAdImpressionData are both skipped.
            jsonObjectIMUserData.put("ecpm", BigDecimal.valueOf(Double.parseDouble(ecpm)).toString());
            jsonObjectIMUserData.put("scenes",scenes);
            logAdjustRevenue(ecpm);
            log(" sendUnityAdImpressionData  ad type = " + adtype + " msg = " + jsonObjectIMUserData.toString());
            AdsCallbackCenter.sendAdImpressionData(jsonObjectIMUserData.toString());

        } catch (Exception exception) {
        }
    }
    /**
     * Reads the revenue token from the manifest on every call and needs a live activity for the
     * lookup. Example: ecpm "2.5" gives 0.0025, logged with currency "usd". Parse errors propagate
     * to the caller's catch.
     */
    private void logAdjustRevenue(String ecpm){
        String tokenKey = AppUtils.readValueFromManifestToString(mRefAct.get(), "adjust_im_revenue");
        // ecpm 按千次展示计，换算为单次展示收益
        double revenuePerImpression = BigDecimal.valueOf(Double.parseDouble(ecpm) / 1000).doubleValue();
        log(" sendUnityAdImpressionData  logAdjustRevenue  value = " + revenuePerImpression );

        Analytics.instance().logAdjustRevenueEvent(tokenKey,revenuePerImpression,"usd");
    }

    /**
     * Callback for the game. status is one of the strings reported above, such as INIT_SUCCEED,
     * BANNER_IMPRESSION or REWARD_COMPLETE. message holds the error text for INIT_FAIL,
     * BANNER_FAILED, INTERSTITIAL_FAILED and REWARD_FAILED and is "" for every other status.
     */
    protected interface AdsStateChangeListener {
        /**
         * @param status 广告状态
         */
        void onAdsStateChange(String status, String message);
    }
}
