// Stand-in for OpenMediation's preference helper (an ad service, not served here).
package com.openmediation.sdk.utils;

import android.content.Context;

public class AdsPrefersUtils {

    public static Object getParam(Context context, String key, Object defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        Object value = context.getSharedPreferences("OmAdsPrefers", Context.MODE_PRIVATE).getAll().get(key);
        return value != null ? value : defaultValue;
    }
}
