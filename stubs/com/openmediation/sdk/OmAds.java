// Stand-in for OpenMediation's entry point (an ad service, not served here): init succeeds with
// any non-empty app key, then the interstitial and rewarded video that the server fills load.
package com.openmediation.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.openmediation.sdk.core.OmManager;
import com.openmediation.sdk.utils.error.Error;

public class OmAds {

    public static void init(Activity activity, InitConfiguration configuration, InitCallback callback) {
        OmManager manager = OmManager.getInstance();
        if (configuration.logEnable) {
            setLogEnable(true);
        }
        if (TextUtils.isEmpty(configuration.appKey)) {
            manager.log("init failed: empty app key");
            callback.onError(new Error(111, "empty app key"));
            return;
        }
        manager.log("init " + configuration.appKey + " channel " + configuration.channel);
        manager.setInit();
        callback.onSuccess();
        manager.loadFullScreenAds();
    }

    public static boolean isInit() {
        return OmManager.getInstance().isInit();
    }

    public static void setLogEnable(boolean enable) {
        OmManager.getInstance().setLogEnable(enable);
    }

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        OmManager.getInstance().addImpressionDataListener(listener);
    }
}
