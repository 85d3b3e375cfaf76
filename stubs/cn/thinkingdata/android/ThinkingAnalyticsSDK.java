// Stand-in for ThinkingData's analytics SDK (an analytics service, not served here): each event
// and user property is written to the log under the tag "ThinkingData" as "[app id] call name properties".
package cn.thinkingdata.android;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class ThinkingAnalyticsSDK {
    private static final Map<String, ThinkingAnalyticsSDK> sInstances = new HashMap<>();

    private final String mAppId;

    private ThinkingAnalyticsSDK(String appId) {
        mAppId = appId;
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId) {
        return sInstances.computeIfAbsent(appId, ThinkingAnalyticsSDK::new);
    }

    public void track(String eventName, JSONObject properties) {
        log("track " + eventName, properties);
    }

    public void user_set(JSONObject properties) {
        log("user_set", properties);
    }

    public void user_setOnce(JSONObject properties) {
        log("user_setOnce", properties);
    }

    public void user_add(JSONObject properties) {
        log("user_add", properties);
    }

    private void log(String call, JSONObject properties) {
        Log.i("ThinkingData", "[" + mAppId + "] " + call + " " + (properties == null ? "{}" : properties));
    }
}
