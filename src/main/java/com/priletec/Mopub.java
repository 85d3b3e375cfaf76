/*
 * Wires the MoPub SDK into the app's ad layer. Ad unit IDs are read from the manifest, the SDK is
 * started on the main thread, and banner, interstitial and rewarded-video loads and shows are
 * driven through it. SDK callbacks are relayed to the registered AdsListener. Request flags block
 * overlapping loads and are cleared by the load callbacks; failures schedule a delayed retry, and
 * a dismissed or closed ad triggers the next load. An impression listener forwards revenue and
 * per-format impression counters to analytics. Most methods call adsListener without a null check,
 * so setAdsListener has to run first.
 */
package com.priletec;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.mobileads.MoPubView;
import com.mopub.network.ImpressionListener;
import com.mopub.network.ImpressionsEmitter;
import com.priletec.ads.AdsManager;
import com.priletec.ads.AdsPrefers;
import com.priletec.ads.BaseAdapter;
import com.priletec.analytics.Analytics;
import com.priletec.analytics.AnalyticsPrefers;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class implements all three SDK listener interfaces itself, so this single object receives
 * every banner, interstitial and rewarded-video callback and maps each one onto an adsListener
 * call.
 */
public class Mopub extends BaseAdapter implements MoPubInterstitial.InterstitialAdListener, MoPubRewardedVideoListener, MoPubView.BannerAdListener {

    @Override
    public void initAds(final Activity activity, final boolean debug) {

        // The listener hears the network name before any ID is read or the SDK is touched.
        adsListener.initAds("Mopub");

        // The impression listener is registered before the ID check, so it is in place even when
        // initialisation returns early below.
        addImpressionListener(activity);
        // If reading the manifest throws, the error is logged and the IDs keep their previous
        // values; the empty check below then decides whether to go on.
        try {
            interstitialID = readValueFromManifestToString(activity, "mopub_interstitial_id");
            rewardVideoID = readValueFromManifestToString(activity, "mopub_rewardVideo_id");
            bannerID = readValueFromManifestToString(activity, "mopub_banner_id");
        } catch (Exception e) {
            log(e.getLocalizedMessage());
        }
        // Only the rewarded-video ID is required here, because it also serves as the ad unit
        // passed to SdkConfiguration.Builder.
        if (TextUtils.isEmpty(rewardVideoID)) {
            log("初始化mopub时，激励广告位id位非法，初始化失败");
            return;
        }

        // SDK initialisation is posted to the main looper, so initAds can be called from any
        // thread and returns before the SDK is ready.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(rewardVideoID)
                    .withLogLevel(debug ? MoPubLog.LogLevel.DEBUG : MoPubLog.LogLevel.NONE)
                    .build();
            // The completion callback runs once the SDK is initialised. Both full-screen ads are
            // preloaded only when both IDs are present; otherwise the failure is reported through
            // the splash-failure callback.
            MoPub.initializeSdk(activity, sdkConfiguration, () -> {
                if (adsListener != null) {
                    adsListener.onInitSucceed();
                }
                if (!TextUtils.isEmpty(interstitialID) && !TextUtils.isEmpty(rewardVideoID)) {
                    requestRewardVideo(activity);
                    requestInterstitial(activity);
                } else {
                    adsListener.onSplashLoadedFailed("激励广告或插屏广告ID不能为空！");
                }
            });
            // This runs right after initializeSdk in the same posted task, without waiting for the
            // completion callback.
            MoPub.onCreate(activity);
        });


    }

    // 此类型是日志打印类型，在整个类中，除初始化和参数，请使用默认log方法，不要修改，可以自行添加其他方法
    @Override
    protected void log(Object msg) {
        if (debug) {
            Log.e("Mopub Ads", msg.toString());
        }
    }

    // mopub特殊设置，上报收益数据
    private ImpressionListener impressionListener;

    private void addImpressionListener(Activity activity) {
        // Any earlier listener is removed first, so calling initAds again does not register a
        // second emitter listener that would report each impression twice.
        if (impressionListener != null) ImpressionsEmitter.removeListener(impressionListener);
        impressionListener = (adUnitId, impressionData) -> {

            // Impressions without an ad unit ID or data are ignored entirely and produce neither
            // the revenue report nor the event.
            if (TextUtils.isEmpty(adUnitId) || impressionData == null) {
                return;
            }

            // The raw JSON representation is sent for revenue before the custom event is built, so
            // it is sent even if building that event fails part-way.
            Analytics.instance().logAdjustAdsRevenue(impressionData.getJsonRepresentation());

            JSONObject adJsonObject = new JSONObject();
            try {
                // The counters are chosen by exact format string. Any other format adds no counter
                // fields but still gets the common fields below.
                if (impressionData.getAdUnitFormat().equals("Banner")) {
                    AdsPrefers.addBannerImpressionTimes(activity);
                    adJsonObject.put("AD_ALL_BA", AdsPrefers.getBannerImpressionTimes(activity));
                } else if (impressionData.getAdUnitFormat().equals("Fullscreen")) {

                    // Each counter is incremented before it is read, so the reported value
                    // includes this impression. For example, a first fullscreen impression of the
                    // day gives AD_DAY_IN 1.
                    AdsPrefers.addInterstitialImpressionInDay(activity);
                    adJsonObject.put("AD_DAY_IN", AdsPrefers.getInterstitialImpressionInDay(activity));

                    AdsPrefers.addInterstitialImpressionTimes(activity);
                    adJsonObject.put("AD_ALL_IN", AdsPrefers.getInterstitialImpressionTimes(activity));
                } else if (impressionData.getAdUnitFormat().equals("Rewarded Video")) {

                    AdsPrefers.addRewardVideoImpressionInDay(activity);
                    adJsonObject.put("AD_DAY_RE", AdsPrefers.getRewardVideoImpressionInDay(activity));

                    AdsPrefers.addRewardVideoImpressionTimes(activity);
                    adJsonObject.put("AD_ALL_RE", AdsPrefers.getRewardVideoImpressionTimes(activity));
                }
                //打点
                adJsonObject.put("ad_placement", impressionData.getAdUnitName());
                adJsonObject.put("ad_network", impressionData.getNetworkName());
                adJsonObject.put("ad_currency", impressionData.getCurrency());
                adJsonObject.put("ad_type", impressionData.getAdGroupType());
                adJsonObject.put("ad_format", impressionData.getAdUnitFormat());
                adJsonObject.put("ad_country", impressionData.getCountry());
                adJsonObject.put("ad_revenue", impressionData.getPublisherRevenue());
                adJsonObject.put("ad_user_source", AnalyticsPrefers.getTrackNetwork(activity));
                adJsonObject.put("ad_item_name", impressionData.getAdGroupName());
                adJsonObject.put("ad_idfa", AnalyticsPrefers.getUserIDFA(activity));
                adJsonObject.put("ad_network_id", impressionData.getNetworkPlacementId());
                adJsonObject.put("ad_precision", impressionData.getPrecision());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            log("上报的时时广告信息" + adJsonObject.toString());
            // The event is always sent under the name AD_IM, whatever the format.
            Analytics.instance().logThinkingDataEvent("AD_IM", adJsonObject);
        };
        ImpressionsEmitter.addListener(impressionListener);
    }

    private AdsListener adsListener;

    @Override
    public void setAdsListener(AdsListener listener) {
        adsListener = listener;
    }

    private MoPubView bannerView;

    @Override
    public void showBanner(final Activity activity, final ViewGroup bannerParentLayout) {
        adsListener.onBannerRequest();
        // Each call builds a new view and replaces bannerView, so the previous one is hidden first.
        hideBanner();
        bannerView = new MoPubView(activity);
        bannerView.setAdUnitId(bannerID);
        bannerView.setBannerAdListener(this);
        bannerParentLayout.addView(bannerView);
        bannerView.loadAd();
    }

    @Override
    public void hideBanner() {
        // After destroy, every child of the banner's parent is removed, not only the banner. The
        // field is not nulled, so a later call destroys the same view again unless showBanner has
        // replaced it.
        if (bannerView != null) {
            bannerView.destroy();
            if (bannerView.getParent() != null) {
                ((ViewGroup) bannerView.getParent()).removeAllViews();
            }
        }
    }

    @Override
    public void onBannerLoaded(MoPubView banner) {
        adsListener.onBannerLoadedSuccess();
    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        adsListener.onBannerLoadedFailed(errorCode.toString());
    }

    @Override
    public void onBannerClicked(MoPubView banner) {
        adsListener.onBannerClick();
    }

    @Override
    public void onBannerExpanded(MoPubView banner) {
        //当作展示回调使用
        adsListener.onBannerShowSuccess();
    }

    @Override
    public void onBannerCollapsed(MoPubView banner) {
        //do nothing
    }

    private MoPubInterstitial interstitial;

    @Override
    public void requestInterstitial(Activity activity) {
        // Requests are dropped while one is pending; the flag is cleared only in
        // onInterstitialLoaded or onInterstitialFailed.
        if (isRequestingInterstitial) return;
        // The stored activity is what the delayed retries of both interstitial and rewarded-video
        // loads use.
        mActivity = activity;
        if (TextUtils.isEmpty(interstitialID)) {
            interstitialID = readValueFromManifestToString(activity, "mopub_interstitial_id");
        }
        isRequestingInterstitial = true;
        log("正在请求插屏广告");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The interstitial is created once and then reused, so later calls keep the
                // activity and ad unit ID captured on the first run.
                if (interstitial == null) {
                    interstitial = new MoPubInterstitial(activity, interstitialID);
                    interstitial.setInterstitialAdListener(Mopub.this);
                }
                interstitial.load();
                adsListener.onInterstitialRequest();
            }
        });
    }

    @Override
    protected boolean hasInterstitial(Activity activity) {
        // The check has a side effect: when no ad is ready it starts a new load and returns false.
        if (interstitial == null || !interstitial.isReady()) {
            requestInterstitial(activity);
            return false;
        }
        return true;
    }

    @Override
    public void showInterstitial(Activity activity) {
        if (hasInterstitial(activity)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The trigger is reported only when show() returns true.
                    if (interstitial.show()) {
                        adsListener.onInterstitialTrigger();
                    }
                }
            });
        }
    }

    /**
     * This overload needs no activity, so onRewardedVideoClosed can reload with it. The SDK
     * listener is set again on every load.
     */
    private void requestRewardVideo() {
        if (isRequestingRewardVideo) return;
        isRequestingRewardVideo = true;
        // The request callback fires synchronously, before the load is posted to the main thread.
        adsListener.onRewardVideoRequest();
        new Handler(Looper.getMainLooper()).post(() -> {// 开始请求激励广告
            MoPubRewardedVideos.setRewardedVideoListener(Mopub.this);
            MoPubRewardedVideos.loadRewardedVideo(rewardVideoID);
        });
    }

    @Override
    public void requestRewardVideo(Activity activity) {
        // An empty ID is logged, then re-read from the manifest before the request proceeds.
        if (TextUtils.isEmpty(rewardVideoID)) {
            Log.e("Ads", "requestRewardVideo: 请求激励是广告id不能为空");
            rewardVideoID = readValueFromManifestToString(activity, "mopub_rewardVideo_id");
        }
        requestRewardVideo();
    }

    @Override
    public boolean hasRewardVideo(Activity activity) {
        if (TextUtils.isEmpty(rewardVideoID)) {
            rewardVideoID = readValueFromManifestToString(activity, "mopub_rewardVideo_id");
        }
        // As with interstitials, a missing ad starts a new load and the check reports false.
        if (MoPubRewardedVideos.hasRewardedVideo(rewardVideoID)) {
            return true;
        } else {
            requestRewardVideo(activity);
            return false;
        }
    }

    @Override
    public void showRewardVideo(Activity activity) {
        if (hasRewardVideo(activity)) {
            // Unlike interstitials, the trigger is reported before the posted show runs, whatever
            // the show's outcome.
            adsListener.onRewardVideoTrigger();
            new Handler(Looper.getMainLooper()).post(() -> MoPubRewardedVideos.showRewardedVideo(rewardVideoID));
        }
    }

    @Override
    public void requestSplash(Activity activity, int splashId) {
        // Splash ads are not supported, so every request fails at once.
        adsListener.onSplashLoadedFailed("mopub聚合不支持开屏广告");
    }

    private Activity mActivity;

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        isRequestingInterstitial = false;
        adsListener.onInterstitialLoaded();
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        isRequestingInterstitial = false;

        // A retry is scheduled 3000 ms later while the manager's current count is at most its
        // maximum; otherwise the count is reset to 0 and no retry happens. The retry runs only if
        // mActivity was set by an earlier requestInterstitial.
        if (AdsManager.instance().currentlyRecycleRequestInterstitialTimes <= AdsManager.instance().maxRecycleRequestInterstitialTimes) {
            new Handler().postDelayed(() -> {
                if (mActivity != null) requestInterstitial(mActivity);
            }, 3000L);
        } else {
            AdsManager.instance().currentlyRecycleRequestInterstitialTimes = 0;
        }

        // The failure is reported whether or not a retry was scheduled.
        adsListener.onInterstitialLoadedFailed(errorCode.toString());
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        adsListener.onInterstitialOpen();
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        adsListener.onInterstitialClick();
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        adsListener.onInterstitialClose();
        //关闭时继续请求一条，实现连续
        requestInterstitial(interstitial.getActivity());
    }

    @Override
    public void onRewardedVideoLoadSuccess(String adUnitId) {
        isRequestingRewardVideo = false;
        adsListener.onRewardVideoLoaded();
    }

    @Override
    public void onRewardedVideoLoadFailure(String adUnitId, MoPubErrorCode errorCode) {
        isRequestingRewardVideo = false;

        // The same retry rule as for interstitials applies, again using mActivity, which only
        // requestInterstitial assigns.
        if (AdsManager.instance().currentlyRecycleRequestRewardVideoTimes <= AdsManager.instance().maxRecycleRequestRewardVideoTimes) {
            new Handler().postDelayed(() -> {
                if (mActivity != null) requestRewardVideo(mActivity);
            }, 3000L);
        } else {
            AdsManager.instance().currentlyRecycleRequestRewardVideoTimes = 0;
        }
        adsListener.onRewardVideoLoadedFailed(errorCode.toString());
    }

    @Override
    public void onRewardedVideoStarted(String adUnitId) {
        adsListener.onRewardVideoOpen();
    }

    @Override
    public void onRewardedVideoPlaybackError(String adUnitId, MoPubErrorCode errorCode) {
        adsListener.onRewardVideoPlayBackError(errorCode.toString());
    }

    @Override
    public void onRewardedVideoClicked(String adUnitId) {
        adsListener.onRewardVideoClick();
    }

    @Override
    public void onRewardedVideoClosed(String adUnitId) {
        // A completed reward counts only if onRewardedVideoCompleted ran before close; otherwise
        // the close is reported as an interrupt.
        if (isCompleteRewardVideo) {
            adsListener.onRewardVideoComplete();
        } else {
            adsListener.onRewardVideoInterrupt();
        }
        // The flag is reset before the next load so that the following video starts uncounted.
        isCompleteRewardVideo = false;
        requestRewardVideo();
    }

    @Override
    public void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward) {
        // Only this flag is set here; the outcome is reported when the video closes.
        isCompleteRewardVideo = true;
    }

}
