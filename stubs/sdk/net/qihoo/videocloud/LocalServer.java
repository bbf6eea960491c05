// Stand-in for the 360 video cloud SDK (the native local server): whether the local server of
// QHVCNet is running.
package net.qihoo.videocloud;

import com.qihoo.videocloud.api.QHVCNet;

public final class LocalServer {

    private LocalServer() {
    }

    public static boolean isInitialized() {
        return QHVCNet.isStartLocalServer();
    }
}
