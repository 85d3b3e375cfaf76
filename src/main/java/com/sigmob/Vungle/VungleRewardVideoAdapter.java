/*
 * Connects Sigmob rewarded-video requests to Vungle placements and turns Vungle callbacks into
 * connector calls. The host sets a connector, calls initializeSdk to store the context and pass
 * through the shared proxy, and then calls loadAd. loadAd checks the ids, starts Vungle with the
 * app id when it is not running, and then loads the placement. presentVideoAd plays it and reports
 * start, click, error and close, and the close event carries whether the video was completed.
 */
package com.sigmob.Vungle;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.base.WindAdAdapter;
import com.sigmob.windad.base.WindAdConnector;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

public class VungleRewardVideoAdapter extends WindAdAdapter {


    /**
     * Every outcome goes here; all uses are null-checked, so nothing is reported before
     * initWithAdConnector sets it.
     */
    private WindAdConnector mWindAdConnector;
    /**
     * Kept so the anonymous callbacks can pass the adapter, since `this` inside them is the
     * callback.
     */
    private WindAdAdapter adAdapter = this;
    /**
     * Stored by initializeSdk and used as the Vungle.init context in loadAd, which makes
     * initializeSdk a precondition for loads that must start Vungle.
     */
    private Context mContext;
    private int adapterVersion = 3100;

    @Override
    public void initWithAdConnector(WindAdConnector windAdConnector) {
        // Assign Sigmob Connector
        mWindAdConnector = windAdConnector;

    }

    @Override
    public void initializeSdk(Context context, ADStrategy adStrategy) {

        // Failures are printed and swallowed, so the connector is not told about them.
        try {

            mContext = context;

            // The proxy is shared across adapters, so only whichever adapter calls first gets the
            // init-success callback.
            VungleAdapterProxy.getInstance().initializeSdk(adStrategy, mWindAdConnector, adAdapter);

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs only after Vungle is initialised and reports success or failure with the same
     * adStrategy the load began with.
     */
    private void loadVungleAd(String placement_id, ADStrategy adStrategy) {

        Vungle.loadAd(placement_id, new LoadAdCallback() {
            @Override
            public void onAdLoad(String placementId) {
                SigmobLog.i(adAdapter.getClass().getSimpleName() + " onAdLoad()");

                if (mWindAdConnector != null)
                    mWindAdConnector.adapterDidLoadAdSuccessAd(adAdapter, adStrategy);
            }

            @Override
            public void onError(String placementId, VungleException e) {
                SigmobLog.i(this.getClass().getSimpleName() + " onError " + placementId);

                if (mWindAdConnector != null) {

                    // Code 0 with a message such as "<Vungle message> id P1" for placement "P1".
                    WindAdAdapterError windAdAdapterError = new WindAdAdapterError(0, e.getLocalizedMessage() + " id " + placementId);

                    mWindAdConnector.adapterDidFailToLoadAd(adAdapter, adStrategy, windAdAdapterError);
                }
            }
        });

    }

    @Override
    public void loadAd(Activity context, ViewGroup containView, WindAdRequest request, ADStrategy adStrategy) {

        try {

            // A null adStrategy throws here and is turned into a load failure by the catch at the
            // end.
            final String placement_id = adStrategy.getPlacement_id();

            final String appId = adStrategy.getAppId();

            // Requires both ids even if Vungle is already running; an empty placement or app id
            // fails immediately without calling Vungle.
            if (TextUtils.isEmpty(placement_id) || TextUtils.isEmpty(appId)) {

                if (mWindAdConnector != null) {

                    WindAdAdapterError windAdAdapterError = new WindAdAdapterError(0, WindAdError.ERROR_INVALID_ADSLOT_ID.getMessage() + " id " + placement_id);

                    mWindAdConnector.adapterDidFailToLoadAd(adAdapter, adStrategy, windAdAdapterError);
                }

                return;
            }

            SigmobLog.i(this.getClass().getSimpleName() + " loadAd " + placement_id);


            // When Vungle is not yet running, loading waits for the init success callback, so it
            // cannot start before init ends.
            if (Vungle.isInitialized()) {
                loadVungleAd(placement_id, adStrategy);
            } else {
                Vungle.init(appId, mContext, new InitCallback() {
                    @Override
                    public void onSuccess() {
                        SigmobLog.i(this.getClass().getSimpleName() + " init onSuccess " + appId);
                        loadVungleAd(placement_id, adStrategy);
                    }

                    @Override
                    public void onError(VungleException e) {
                        SigmobLog.i(this.getClass().getSimpleName() + " init onError " + e.getLocalizedMessage());

                        // Init errors reach the connector as load failures, not as init failures.
                        if (mWindAdConnector != null) {

                            WindAdAdapterError windAdAdapterError = new WindAdAdapterError(0, e.getLocalizedMessage() + " id " + placement_id);

                            mWindAdConnector.adapterDidFailToLoadAd(adAdapter, adStrategy, windAdAdapterError);
                        }

                    }

                    // Auto-cache availability is ignored; loading goes only through loadVungleAd.
                    @Override
                    public void onAutoCacheAdAvailable(String placementId) {

                    }
                });
            }
        } catch (Throwable e) {

            // Any throwable during checks or call setup becomes a load failure with the
            // throwable's message, possibly null.
            if (mWindAdConnector != null) {

                WindAdAdapterError windAdAdapterError = new WindAdAdapterError(0, e.getMessage());

                mWindAdConnector.adapterDidFailToLoadAd(adAdapter, adStrategy, windAdAdapterError);

            }
        }

    }

    @Override
    public boolean isReady(ADStrategy adStrategy) {

        // Returns false for a null strategy without consulting Vungle.
        if (adStrategy != null)
            return Vungle.canPlayAd(adStrategy.getPlacement_id());
        else
            return false;
    }

    @Override
    public void presentVideoAd(Activity activity, ViewGroup videoContainer, ADStrategy adStrategy) {
        try {

            final String placement_id = adStrategy.getPlacement_id();

            // An empty placement becomes a play failure with the not-ready message.
            if (TextUtils.isEmpty(placement_id)) {

                if (mWindAdConnector != null) {

                    WindAdAdapterError windAdAdapterError = new WindAdAdapterError(0, WindAdError.ERROR_SIGMOB_NOT_READY.getMessage());

                    mWindAdConnector.adapterDidFailToPlayingAd(adAdapter, adStrategy, windAdAdapterError);

                }
                return;
            }

            SigmobLog.i(this.getClass().getSimpleName() + " presentVideoAd " + placement_id);

            // A null ad config means Vungle's default play settings; every outcome comes through
            // the callback object.
            Vungle.playAd(placement_id, null, new PlayAdCallback() {
                @Override
                public void onAdStart(String placementId) {
                    SigmobLog.i(adAdapter.getClass().getSimpleName() + " onAdStart()");

                    if (mWindAdConnector != null) {
                        mWindAdConnector.adapterDidStartPlayingAd(adAdapter, adStrategy);
                    }
                }

                @Override
                public void onAdEnd(String placementId, boolean isCompleted, boolean isCtaClicked) {
                    SigmobLog.i(adAdapter.getClass().getSimpleName() + " onAdStart " + isCompleted);
                    // Closing is reported only here, forwarding isCompleted as the last argument,
                    // so a video the user finished closes with true and one left early closes with
                    // false.
                    if (mWindAdConnector != null)
                        mWindAdConnector.adapterDidCloseAd(adAdapter, adStrategy, isCompleted);
                }

                // Only logs, which keeps the close from being sent twice.
                @Override
                public void onAdEnd(String placementId) {
                    SigmobLog.i(adAdapter.getClass().getSimpleName() + " onAdEnd()");
                }

                @Override
                public void onAdClick(String placementId) {
                    SigmobLog.i(adAdapter.getClass().getSimpleName() + " onAdClick()");
                    if (mWindAdConnector != null)
                        mWindAdConnector.adapterDidAdClick(adAdapter, adStrategy);
                }

                // The reward event itself is only logged; the connector learns of the reward only
                // through isCompleted on close.
                @Override
                public void onAdRewarded(String placementId) {
                    SigmobLog.i(adAdapter.getClass().getSimpleName() + " onAdRewarded()");
                }

                @Override
                public void onAdLeftApplication(String placementId) {
                    SigmobLog.i(adAdapter.getClass().getSimpleName() + " onAdLeftApplication()");
                }

                @Override
                public void onError(String placementId, VungleException e) {
                    SigmobLog.i(adAdapter.getClass().getSimpleName() + " onError " + e.getMessage());

                    // Play errors are forwarded as play failures with code 0 and Vungle's
                    // localized text.
                    if (mWindAdConnector != null) {

                        WindAdAdapterError windAdAdapterError = new WindAdAdapterError(0, e.getLocalizedMessage());

                        mWindAdConnector.adapterDidFailToPlayingAd(adAdapter, adStrategy, windAdAdapterError);
                    }
                }

                @Override
                public void onAdViewed(String placementId) {
                    SigmobLog.i(adAdapter.getClass().getSimpleName() + " onAdViewed()");
                }
            });
        } catch (Throwable e) {

            if (mWindAdConnector != null) {

                WindAdAdapterError windAdAdapterError = new WindAdAdapterError(0, e.getMessage());

                mWindAdConnector.adapterDidFailToPlayingAd(adAdapter, adStrategy, windAdAdapterError);

            }
        }

    }

    /**
     * The lifecycle hooks and destroy do nothing, since the adapter holds no activity-bound state.
     */
    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean isInit() {
        // Mirrors the shared proxy flag, which is set by the first initializeSdk rather than by
        // Vungle.init completing.
        return VungleAdapterProxy.getInstance().isInit();
    }

    @Override
    public int getAdapterVersion() {
        return adapterVersion;
    }
}
