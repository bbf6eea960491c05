// Stand-in for the 360 video cloud SDK (P2P module): the P2P cores' logger, writing to logcat.
package com.qihoo.videocloud.p2p.core;

import android.util.Log;

public final class P2PLogger {

    private P2PLogger() {
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
