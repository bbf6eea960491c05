// Stand-in for the 360 PCDN SDK (native P2P/CDN acceleration). There are no peers or PCDN nodes
// here: init/config/release succeed, urlrewrite keeps the original URL (so the source is fetched
// directly) and opens a task for it, stoptask closes it, and getinfo reports an open task with all
// figures 0 (nothing came through peers or PCDN).
package com.qihoo.gongxiangyun.pcdn;

import java.util.HashSet;
import java.util.Set;

public class XPCdnSDK {

    private static int logLevel;
    private static String deviceId;
    private static String businessId;
    private static String channelId;
    private static boolean initialized;
    private static final Set<String> tasks = new HashSet<>();

    public static synchronized void setloglevel(int level) {
        logLevel = level;
    }

    public static synchronized boolean init(String id) {
        deviceId = id;
        initialized = true;
        return true;
    }

    public static synchronized boolean config(String bid, String cid) {
        if (!initialized) {
            return false;
        }
        businessId = bid;
        channelId = cid;
        return true;
    }

    public static synchronized boolean release() {
        tasks.clear();
        initialized = false;
        return true;
    }

    public static synchronized String urlrewrite(String url) {
        if (initialized && url != null) {
            tasks.add(url);
        }
        return url;
    }

    public static synchronized boolean stoptask(String url) {
        return initialized && tasks.remove(url);
    }

    public static synchronized boolean getinfo(String url, a info) {
        if (!initialized || !tasks.contains(url) || info == null) {
            return false;
        }
        info.b = 0;
        info.c = 0;
        info.d = 0;
        info.e = 0;
        info.f = 0;
        info.g = 0;
        return true;
    }
}
