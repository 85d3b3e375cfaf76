// Stand-in for Adjust (an attribution service, not served here): a tracked event is written to
// the log under the tag "Adjust"; the advertising id is the one the device keeps in its secure
// settings under "advertising_id", or null where there is none.
package com.adjust.sdk;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

public class Adjust {

    public static void trackEvent(AdjustEvent event) {
        Log.i("Adjust", "trackEvent " + event.eventToken
                + (event.revenue == null ? "" : " revenue " + event.revenue + " " + event.currency));
    }

    public static void getGoogleAdId(Context context, OnDeviceIdsRead onDeviceIdRead) {
        onDeviceIdRead.onGoogleAdIdRead(Settings.Secure.getString(context.getContentResolver(), "advertising_id"));
    }
}
