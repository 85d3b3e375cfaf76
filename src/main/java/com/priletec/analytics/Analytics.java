/*
 * Puts ThinkingData and Adjust behind one lazily created singleton. Each method first writes a
 * debug line through AnalyticsLog and then calls the matching library method. The ThinkingData
 * instance is looked up again on every call from the application context and the manifest's
 * ta_app_id, so a changed meta-data value takes effect on the next call. The advertising id is
 * fetched through Adjust and handed to a GAIDCallback.
 */
package com.priletec.analytics;

import android.app.Activity;
import android.content.Context;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.openmediation.sdk.utils.AdtUtil;
import com.priletec.ads.AppUtils;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import org.json.JSONObject;

/**
 * Sends events and user properties to ThinkingData, under the app id of the manifest's
 * meta-data ta_app_id, and events and revenue to Adjust; reads the advertising id through Adjust.
 */
public class Analytics {
    private static Analytics sInstance;

    public static synchronized Analytics instance() {
        if (sInstance == null) {
            sInstance = new Analytics();
        }
        return sInstance;
    }

    public void logThinkingDataEvent(String eventName, JSONObject properties) {
        AnalyticsLog.log("event " + eventName + " " + properties);
        // track records a named event; user_set overwrites user properties, user_setOnce sets only
        // those not yet set, and user_add adds numbers to the existing totals.
        thinking().track(eventName, properties);
    }

    public void setThinkingDataUserProperty(JSONObject properties) {
        AnalyticsLog.log("user property " + properties);
        thinking().user_set(properties);
    }

    public void setThinkingDataUserOnceProperty(JSONObject properties) {
        AnalyticsLog.log("user once property " + properties);
        thinking().user_setOnce(properties);
    }

    public void setThinkingDataUserAdd(JSONObject properties) {
        AnalyticsLog.log("user add " + properties);
        thinking().user_add(properties);
    }

    public void logAdjustEvent(String token) {
        AnalyticsLog.log("adjust event " + token);
        Adjust.trackEvent(new AdjustEvent(token));
    }

    public void logAdjustRevenueEvent(String token, double revenue, String currency) {
        AnalyticsLog.log("adjust revenue " + token + " " + revenue + " " + currency);
        AdjustEvent event = new AdjustEvent(token);
        // The amount and currency travel with the event, for example 0.0125 with "usd".
        event.setRevenue(revenue, currency);
        Adjust.trackEvent(event);
    }

    /**
     * Hands the device's advertising id, or null where there is none, to the callback.
     */
    public void getGAID(Activity activity, GAIDCallback callback) {
        // The method reference adapts Adjust's callback to GAIDCallback; the id may arrive after
        // getGAID has returned.
        Adjust.getGoogleAdId(activity, callback::onGAID);
    }

    private ThinkingAnalyticsSDK thinking() {
        Context context = AdtUtil.getApplication();
        // When ta_app_id is missing, an empty string is passed as the app id.
        return ThinkingAnalyticsSDK.sharedInstance(context, AppUtils.readValueFromManifestToString(context, "ta_app_id"));
    }

    public interface GAIDCallback {
        void onGAID(String googleId);
    }
}
