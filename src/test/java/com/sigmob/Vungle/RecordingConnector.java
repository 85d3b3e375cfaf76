/*
 * Implements the Sigmob connector that an adapter reports to. It turns each callback into one
 * string in calls, so a test can compare the whole sequence against a single list. Each entry
 * holds the callback's short name and the adapter's simple class name, plus the error message for
 * a failure or the completion flag for a close.
 */
package com.sigmob.Vungle;

import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.base.WindAdAdapter;
import com.sigmob.windad.base.WindAdConnector;

import java.util.ArrayList;
import java.util.List;

/**
 * The connector that the Sigmob host hands each adapter: it records every callback as
 * "callback adapter [detail]".
 */
class RecordingConnector implements WindAdConnector {
    /**
     * Tests read this list directly, in the order the callbacks happened.
     */
    final List<String> calls = new ArrayList<>();

    private void record(String callback, WindAdAdapter adapter, Object detail) {
        // A null detail adds nothing, giving "initSuccess VungleInterstitialAdapter" with no
        // trailing space, while false gives "close VungleInterstitialAdapter false".
        calls.add(callback + " " + adapter.getClass().getSimpleName() + (detail == null ? "" : " " + detail));
    }

    @Override
    public void adapterDidInitSuccess(WindAdAdapter adapter, ADStrategy adStrategy) {
        record("initSuccess", adapter, null);
    }

    @Override
    public void adapterDidLoadAdSuccessAd(WindAdAdapter adapter, ADStrategy adStrategy) {
        record("loadSuccess", adapter, null);
    }

    @Override
    public void adapterDidFailToLoadAd(WindAdAdapter adapter, ADStrategy adStrategy, WindAdAdapterError error) {
        record("loadFail", adapter, error.getMessage());
    }

    @Override
    public void adapterDidStartPlayingAd(WindAdAdapter adapter, ADStrategy adStrategy) {
        record("start", adapter, null);
    }

    @Override
    public void adapterDidFailToPlayingAd(WindAdAdapter adapter, ADStrategy adStrategy, WindAdAdapterError error) {
        record("playFail", adapter, error.getMessage());
    }

    @Override
    public void adapterDidCloseAd(WindAdAdapter adapter, ADStrategy adStrategy, boolean isComplete) {
        // The flag is recorded as true or false, which is how tests tell a finished rewarded video
        // from one that was not finished.
        record("close", adapter, isComplete);
    }

    @Override
    public void adapterDidAdClick(WindAdAdapter adapter, ADStrategy adStrategy) {
        record("click", adapter, null);
    }
}
