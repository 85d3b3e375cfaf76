package com.priletec.ads;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.openmediation.sdk.utils.AdtUtil;

/**
 * Reads the app's manifest meta-data and the device's ids.
 */
public class AppUtils {

    /**
     * The meta-data value as a string, or "" when the key is missing.
     */
    public static String readValueFromManifestToString(Context context, String key) {
        Bundle metaData = readMetaData(context);
        Object value = metaData == null ? null : metaData.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * The meta-data value as a boolean, or false when the key is missing.
     */
    public static boolean readValueFromManifestForBool(Context context, String key) {
        Bundle metaData = readMetaData(context);
        return metaData != null && metaData.getBoolean(key, false);
    }

    private static Bundle readMetaData(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * The device id where READ_PHONE_STATE is granted, else "".
     */
    static String getIMEI(Activity activity) {
        if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            String imei = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException exception) {
            return "";
        }
    }

    static String getPackageName(Activity activity) {
        return activity.getPackageName();
    }

    /**
     * True when the app's manifest gives the ThinkingData app id (meta-data ta_app_id), the id
     * that its events are recorded under. Only then are the extra INIT_FAIL, BANNER_FAILED and
     * BANNER_CLICK events logged.
     */
    static boolean checkEventId() {
        return !TextUtils.isEmpty(readValueFromManifestToString(AdtUtil.getApplication(), "ta_app_id"));
    }
}
