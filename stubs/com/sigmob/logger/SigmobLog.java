// Stand-in for the Sigmob ad SDK's logger (the adapters' host, not served here).
package com.sigmob.logger;

import android.util.Log;

public class SigmobLog {

    public static void i(String message) {
        Log.i("Sigmob", message);
    }
}
