package com.priletec.ads;

import android.content.Context;
import android.content.SharedPreferences;

import java.time.LocalDate;

/**
 * The SDK's preferences: values kept for the app, and the day of first use, which the first-day
 * and next-day events are counted from.
 */
public class AdsPrefers {
    private static final String NAME = "AdsPrefers";
    private static final String KEY_FIRST_DAY = "first_day";
    private static final String KEY_FIRST_DAY_EVENT = "first_day_event";
    private static final String KEY_RETENTION_EVENT = "retention_event";

    private static SharedPreferences prefers(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getStringByKey(Context context, String key) {
        return prefers(context).getString(key, "");
    }

    /**
     * True once, on the day of first use.
     */
    public static boolean onFirstDayEvent(Context context) {
        return onceOnDay(context, KEY_FIRST_DAY_EVENT, 0);
    }

    /**
     * True once, on the day after the day of first use.
     */
    public static boolean onRetentionEvent(Context context) {
        return onceOnDay(context, KEY_RETENTION_EVENT, 1);
    }

    private static boolean onceOnDay(Context context, String eventKey, long daysAfterFirst) {
        SharedPreferences prefers = prefers(context);
        long today = LocalDate.now().toEpochDay();
        if (!prefers.contains(KEY_FIRST_DAY)) {
            prefers.edit().putLong(KEY_FIRST_DAY, today).apply();
        }
        if (today != prefers.getLong(KEY_FIRST_DAY, today) + daysAfterFirst || prefers.getBoolean(eventKey, false)) {
            return false;
        }
        prefers.edit().putBoolean(eventKey, true).apply();
        return true;
    }
}
