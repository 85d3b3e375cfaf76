package com.priletec.analytics;

import android.util.Log;

/**
 * Writes what analytics sends to the log under the tag "Analytics", in debug mode only.
 */
public class AnalyticsLog {
    private static boolean sDebug;

    public static void enableDebug(boolean debug) {
        sDebug = debug;
    }

    static void log(String message) {
        if (sDebug) {
            Log.d("Analytics", message);
        }
    }
}
