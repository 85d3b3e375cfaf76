/*
 * Tests the Vungle adapters for the Sigmob host, checking through RecordingConnector the sequence
 * of callbacks for init, load, present and close. setUp clears the proxy's and Vungle's static
 * state and sets the user to complete videos, so each test begins uninitialized. start performs
 * the host's two steps in order: attach the connector, then initialize with an app id. Adapter
 * methods are called directly, so each recorded list reflects exactly the calls made in the test.
 */
package com.sigmob.Vungle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.base.WindAdAdapter;
import com.vungle.warren.Vungle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VungleAdapterTest {
    /**
     * One connector is shared by all adapters in a test, so their callbacks land in one list in
     * the order they occur.
     */
    private final RecordingConnector connector = new RecordingConnector();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The proxy and the Vungle stand-in keep their state in statics that outlive a test.
        clear(VungleAdapterProxy.class, "mInstance");
        clear(Vungle.class, "sAppId");
        // Reset to true because a test may turn completion off.
        Vungle.setUserCompletes(true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Creates and starts an adapter as the Sigmob host does.
     */
    private <T extends WindAdAdapter> T start(T adapter) {
        adapter.initWithAdConnector(connector);
        adapter.initializeSdk(activity, new ADStrategy("app-1", "unused"));
        return adapter;
    }

    @Test
    public void initTellsVungleTheConsentAndSucceedsOnce() throws Exception {
        // Consent is read at init: true is expected to give OPTED_IN and false OPTED_OUT.
        WindAds.sharedAds().setCanCollectPersonalInformation(true);
        WindAdAdapter interstitial = start(new VungleInterstitialAdapter());
        WindAdAdapter reward = start(new VungleRewardVideoAdapter());
        assertEquals(Vungle.Consent.OPTED_IN, Vungle.getConsentStatus());
        // Only the first adapter's init is reported, although both adapters report isInit as true.
        assertEquals(List.of("initSuccess VungleInterstitialAdapter"), connector.calls);
        assertTrue(interstitial.isInit() && reward.isInit());

        // Running setUp again clears Vungle's app id, so the next start initializes anew and reads
        // the changed consent.
        setUp();
        WindAds.sharedAds().setCanCollectPersonalInformation(false);
        start(new VungleRewardVideoAdapter());
        assertEquals(Vungle.Consent.OPTED_OUT, Vungle.getConsentStatus());
    }

    @Test
    public void interstitialLoadsAndPresentsClosingWithFalse() {
        WindAdAdapter interstitial = start(new VungleInterstitialAdapter());
        ADStrategy strategy = new ADStrategy("app-1", "inter-1");
        // Presenting before a load gives playFail and leaves Vungle uninitialized.
        interstitial.presentVideoAd(activity, null, strategy);
        assertFalse(Vungle.isInitialized());
        interstitial.loadAd(activity, null, null, strategy);
        assertTrue(interstitial.isReady(strategy));
        // After presenting, the ad is no longer ready, and the interstitial's close reports false.
        interstitial.presentVideoAd(activity, null, strategy);
        assertFalse(interstitial.isReady(strategy));
        assertEquals(List.of("initSuccess VungleInterstitialAdapter",
                "playFail VungleInterstitialAdapter placement inter-1 is not loaded",
                "loadSuccess VungleInterstitialAdapter", "start VungleInterstitialAdapter",
                "close VungleInterstitialAdapter false"), connector.calls);
        assertEquals(3100, interstitial.getAdapterVersion());
    }

    @Test
    public void rewardedCloseReportsWhetherTheVideoCompleted() {
        WindAdAdapter reward = start(new VungleRewardVideoAdapter());
        ADStrategy strategy = new ADStrategy("app-1", "reward-1");
        reward.loadAd(activity, null, null, strategy);
        reward.presentVideoAd(activity, null, strategy);
        // Turning completion off before the second show makes that close report false.
        Vungle.setUserCompletes(false);
        reward.loadAd(activity, null, null, strategy);
        reward.presentVideoAd(activity, null, strategy);
        assertEquals(List.of("initSuccess VungleRewardVideoAdapter",
                "loadSuccess VungleRewardVideoAdapter", "start VungleRewardVideoAdapter", "close VungleRewardVideoAdapter true",
                "loadSuccess VungleRewardVideoAdapter", "start VungleRewardVideoAdapter", "close VungleRewardVideoAdapter false"),
                connector.calls);
    }

    @Test
    public void emptyIdsFailWithInvalidSlot() {
        String invalid = WindAdError.ERROR_INVALID_ADSLOT_ID.getMessage();
        // An empty placement id fails the interstitial's load, and an empty app id fails the
        // rewarded adapter's load.
        start(new VungleInterstitialAdapter()).loadAd(activity, null, null, new ADStrategy("app-1", ""));
        start(new VungleRewardVideoAdapter()).loadAd(activity, null, null, new ADStrategy("", "reward-1"));
        // Each failure message is the invalid-slot message followed by " id " and the placement
        // id, which is empty in the first case.
        assertEquals(List.of("initSuccess VungleInterstitialAdapter",
                "loadFail VungleInterstitialAdapter " + invalid + " id ",
                "loadFail VungleRewardVideoAdapter " + invalid + " id reward-1"), connector.calls);
        // Neither failed load initializes Vungle.
        assertFalse(Vungle.isInitialized());
    }
}
