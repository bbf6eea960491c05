/*
 * Provides one lazily created, process-wide XPCdnP2PPlugin registered as "xpcdn_p2p", passing
 * XPCdnP2PCore.SO_VER twice to the plugin base class with a fixed numeric value.
 */
package com.qihoo.videocloud.p2p.core.xpcnd;

import com.qihoo.livecloud.plugin.ILiveCloudPluginEx;

public class XPCdnP2PPlugin extends ILiveCloudPluginEx {
    private static XPCdnP2PPlugin sInstance = null;

    protected XPCdnP2PPlugin() {
        super("xpcdn_p2p", XPCdnP2PCore.SO_VER, XPCdnP2PCore.SO_VER, 693912L);
    }

    public static synchronized XPCdnP2PPlugin getInstance() {
        if (sInstance == null) {
            sInstance = new XPCdnP2PPlugin();
        }
        return sInstance;
    }
}
