// Stand-in for OpenMediation's application holder (an ad service, not served here).
package com.openmediation.sdk.utils;

import android.app.ActivityThread;
import android.app.Application;

public class AdtUtil {

    public static Application getApplication() {
        return ActivityThread.currentApplication();
    }
}
