/*
 * Builds the ads SDK's ThinkingData events and user properties and sends them through Analytics.
 * The three log methods differ only in the event_type they add (task, show or click), and all of
 * them go through logEvent. logEvent parses the caller's args as a JSON object, adds page, content
 * and, for tasks, result, and then tracks the event under the action name.
 */
package com.priletec.analytics.thinking;

import com.priletec.analytics.Analytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's ThinkingData events: each is named after its action and carries its page, content and
 * type (task, show or click), a task's result, and the caller's extra properties.
 */
public class ThinkingManager {
    private static ThinkingManager sInstance;

    public static synchronized ThinkingManager instance() {
        if (sInstance == null) {
            sInstance = new ThinkingManager();
        }
        return sInstance;
    }

    public void setUserPropertyAds(JSONObject properties, boolean once) {
        // once selects user_setOnce, which keeps values that are already set.
        if (once) {
            Analytics.instance().setThinkingDataUserOnceProperty(properties);
        } else {
            Analytics.instance().setThinkingDataUserProperty(properties);
        }
    }

    public void logTaskEventWithPageAds(String page, String content, String action, boolean result, String args) {
        logEvent("task", page, content, action, result, args);
    }

    public void logShowEventWithPageAds(String page, String content, String action, String args) {
        logEvent("show", page, content, action, null, args);
    }

    public void logClickEventWithPageAds(String page, String content, String action, String args) {
        logEvent("click", page, content, action, null, args);
    }

    /**
     * Adds one to the user's show count under the given key.
     */
    public void sdkAdShowCountAds(String key) {
        JSONObject properties = new JSONObject();
        try {
            // The empty catch means a null key sends an empty object, which adds nothing.
            properties.put(key, 1);
        } catch (JSONException ignore) {
        }
        Analytics.instance().setThinkingDataUserAdd(properties);
    }

    private void logEvent(String type, String page, String content, String action, Boolean result, String args) {
        JSONObject properties;
        try {
            // args must be JSON object text; if parsing or any put fails, the event is still sent,
            // but with no properties at all, so page and content are lost too.
            properties = new JSONObject(args);
            properties.put("event_type", type);
            properties.put("page", page);
            properties.put("content", content);
            // putOpt skips a null value, so show and click events carry no result key.
            properties.putOpt("result", result);
        } catch (JSONException exception) {
            properties = new JSONObject();
        }
        Analytics.instance().logThinkingDataEvent(action, properties);
    }
}
