// Stand-in for the Sigmob ad SDK's connector (the adapters' host, not served here): the host hands
// it to each adapter and hears the adapter's results through it.
package com.sigmob.windad.base;

import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.WindAdAdapterError;

public interface WindAdConnector {
    void adapterDidInitSuccess(WindAdAdapter adapter, ADStrategy adStrategy);

    void adapterDidLoadAdSuccessAd(WindAdAdapter adapter, ADStrategy adStrategy);

    void adapterDidFailToLoadAd(WindAdAdapter adapter, ADStrategy adStrategy, WindAdAdapterError error);

    void adapterDidStartPlayingAd(WindAdAdapter adapter, ADStrategy adStrategy);

    void adapterDidFailToPlayingAd(WindAdAdapter adapter, ADStrategy adStrategy, WindAdAdapterError error);

    void adapterDidCloseAd(WindAdAdapter adapter, ADStrategy adStrategy, boolean isComplete);

    void adapterDidAdClick(WindAdAdapter adapter, ADStrategy adStrategy);
}
