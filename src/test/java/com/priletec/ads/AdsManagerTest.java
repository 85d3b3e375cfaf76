package com.priletec.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.openmediation.sdk.core.OmManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {
    private final List<String> states = new ArrayList<>();
    private Activity activity;
    private Bundle metaData;

    @Before
    public void setUp() throws Exception {
        // The SDK and the OpenMediation stand-in are singletons that outlive a test.
        for (Class<?> type : new Class<?>[]{AdsManager.class, OmManager.class}) {
            Field instance = type.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        metaData = new Bundle();
        metaData.putString("om_app_id", "app-key");
        metaData.putString("ta_app_id", "ta-app");
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = metaData;
        AdsManager.instance().setAdsStateChangeListener((status, message) -> states.add(status));
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void initSucceedsWithAppIdAndFailsWithout() throws Exception {
        AdsManager.instance().initAds(activity);
        assertEquals(List.of("INIT_SUCCEED"), states);
        assertEquals(List.of("AdsManager.OnAdsStateChange INIT_ADS", "AdsManager.OnAdsStateChange INIT_SUCCEED"),
                logs("UnityPlayer"));

        metaData.remove("om_app_id");
        AdsManager.instance().initAds(activity);
        assertEquals(List.of("INIT_SUCCEED", "INIT_FAIL"), states);
        assertTrue(logs("ThinkingData").stream().anyMatch(log -> log.startsWith("[ta-app] track INIT_FAIL ")));
    }
}
