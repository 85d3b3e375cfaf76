// Stand-in for the Sigmob ad SDK's adapter base (the adapters' host, not served here): the calls
// that the host makes on a network adapter.
package com.sigmob.windad.base;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.WindAdRequest;

public abstract class WindAdAdapter {

    public abstract void initWithAdConnector(WindAdConnector windAdConnector);

    public abstract void initializeSdk(Context context, ADStrategy adStrategy);

    public abstract void loadAd(Activity context, ViewGroup containView, WindAdRequest request, ADStrategy adStrategy);

    public abstract boolean isReady(ADStrategy adStrategy);

    public abstract void presentVideoAd(Activity activity, ViewGroup videoContainer, ADStrategy adStrategy);

    public abstract void onCreate(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void destroy();

    public abstract boolean isInit();

    public abstract int getAdapterVersion();
}
