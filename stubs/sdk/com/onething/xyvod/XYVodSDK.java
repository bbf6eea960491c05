// Stand-in for the Onething (xunlei) XYVod P2P SDK (native libxyvodsdk.so). There are no peers
// here: INIT/RELEASE succeed (0), URL_REWRITE keeps the original URL (the source is fetched
// directly) and opens a task for it, STOP_TASK closes it, and GET_INFO answers an open task with
// all figures 0 as JSON ({"down_peer_speed":0,"down_cdn_speed":0,"down_peer":0,"down_cdn":0}),
// an unknown one with "".
package com.onething.xyvod;

import java.util.HashSet;
import java.util.Set;

public class XYVodSDK {

    private static int logEnable;
    private static boolean initialized;
    private static final Set<String> tasks = new HashSet<>();

    public static synchronized void setLogEnable(int enable) {
        logEnable = enable;
    }

    public static synchronized int INIT(boolean upload) {
        initialized = true;
        return 0;
    }

    public static synchronized int RELEASE() {
        tasks.clear();
        initialized = false;
        return 0;
    }

    public static synchronized String URL_REWRITE(String url, int mode) {
        if (initialized && url != null) {
            tasks.add(url);
        }
        return url;
    }

    public static synchronized int STOP_TASK(String url) {
        if (!initialized) {
            return -1;
        }
        tasks.remove(url);
        return 0;
    }

    public static synchronized String GET_INFO(String url) {
        if (!initialized || !tasks.contains(url)) {
            return "";
        }
        return "{\"down_peer_speed\":0,\"down_cdn_speed\":0,\"down_peer\":0,\"down_cdn\":0}";
    }
}
