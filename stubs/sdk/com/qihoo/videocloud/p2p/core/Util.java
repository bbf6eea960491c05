// Stand-in for the 360 video cloud SDK (P2P module): loads a core's native library
// ("libxyz.so" -> System.loadLibrary("xyz")). The stand-in P2P SDKs need none, so a library that
// is not there is only reported as not loaded.
package com.qihoo.videocloud.p2p.core;

import android.content.Context;
import android.util.Log;

public final class Util {

    private Util() {
    }

    public static boolean loadLibrary(Context context, String soName) {
        if (soName == null || soName.isEmpty()) {
            return false;
        }
        String name = soName;
        if (name.startsWith("lib")) {
            name = name.substring(3);
        }
        if (name.endsWith(".so")) {
            name = name.substring(0, name.length() - 3);
        }
        try {
            System.loadLibrary(name);
            return true;
        } catch (Throwable e) {
            Log.i("P2PServer", "loadLibrary " + soName + " not loaded: " + e.getMessage());
            return false;
        }
    }
}
