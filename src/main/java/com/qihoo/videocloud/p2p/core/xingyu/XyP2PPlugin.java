/*
 * Provides one lazily created, process-wide XyP2PPlugin registered as "xy_p2p", passing
 * XyP2PCore.SO_VER twice to the plugin base class.
 */
package com.qihoo.videocloud.p2p.core.xingyu;

import com.qihoo.livecloud.plugin.ILiveCloudPluginEx;

public class XyP2PPlugin extends ILiveCloudPluginEx {
    private static XyP2PPlugin sInstance = null;

    protected XyP2PPlugin() {
        super("xy_p2p", XyP2PCore.SO_VER, XyP2PCore.SO_VER, 1125880L);
    }

    public static synchronized XyP2PPlugin getInstance() {
        if (sInstance == null) {
            sInstance = new XyP2PPlugin();
        }
        return sInstance;
    }
}
