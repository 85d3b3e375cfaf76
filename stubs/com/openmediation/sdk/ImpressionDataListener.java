// Stand-in for OpenMediation's impression-level revenue listener (an ad service, not served here).
package com.openmediation.sdk;

public interface ImpressionDataListener {
    void onImpression(ImpressionData impressionData);
}
