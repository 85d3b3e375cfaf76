package com.sigmob.Vungle;

import android.app.Activity;

import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.base.WindAdAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Does the Sigmob host's part: both Vungle adapters with a connector, then init, load, isReady and
 * present, and a load with an empty placement id. Prints each connector callback.
 * Run it with: mvn -B test -Dtest=VungleExample
 */
@RunWith(RobolectricTestRunner.class)
public class VungleExample {

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordingConnector connector = new RecordingConnector();
        WindAds.sharedAds().setCanCollectPersonalInformation(true);
        String[][] ids = {{"example-vungle-app", "INTERSTITIAL-1"}, {"example-vungle-app", "REWARDED-1"}};
        WindAdAdapter[] adapters = {new VungleInterstitialAdapter(), new VungleRewardVideoAdapter()};
        for (int i = 0; i < adapters.length; i++) {
            WindAdAdapter adapter = adapters[i];
            ADStrategy strategy = new ADStrategy(ids[i][0], ids[i][1]);
            adapter.initWithAdConnector(connector);
            adapter.initializeSdk(activity, strategy);
            adapter.loadAd(activity, null, null, strategy);
            connector.calls.add(adapter.getClass().getSimpleName() + " isInit " + adapter.isInit()
                    + " isReady " + adapter.isReady(strategy));
            adapter.presentVideoAd(activity, null, strategy);
        }
        adapters[0].loadAd(activity, null, null, new ADStrategy("example-vungle-app", ""));
        connector.calls.forEach(System.out::println);
    }
}
