// Stand-in for the 360 video cloud SDK (P2P module): marks a P2P core as a server the SDK can
// route play URLs through. Its parameter keys are the "com.qihoo.videocloud.p2p.core.IP2PServer.*"
// names the cores read from their initialize() params.
package com.qihoo.videocloud.p2p.core;

public interface IP2PServer {
}
