// Stand-in for the Aliyun Log Service Android SDK (aliyun-log-android-sdk): the SDK's own console
// log, off until enableLog().
package com.aliyun.sls.android.sdk;

import android.util.Log;

public final class SLSLog {

    private static final String TAG = "SLSLog";
    private static volatile boolean enabled;

    private SLSLog() {
    }

    public static void enableLog() {
        enabled = true;
    }

    static void logInfo(String message) {
        if (enabled) {
            Log.i(TAG, message);
        }
    }

    static void logError(String message) {
        if (enabled) {
            Log.e(TAG, message);
        }
    }
}
