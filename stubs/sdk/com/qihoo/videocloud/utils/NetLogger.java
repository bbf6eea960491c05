// Stand-in for the 360 video cloud SDK: the net module's logger, writing to logcat.
package com.qihoo.videocloud.utils;

import android.util.Log;

public final class NetLogger {

    private NetLogger() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
