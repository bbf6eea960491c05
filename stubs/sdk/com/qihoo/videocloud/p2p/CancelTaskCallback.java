// Stand-in for the 360 video cloud SDK (P2P module): the result of cancelling a P2P task (0 = ok),
// with the name of the P2P core that handled it.
package com.qihoo.videocloud.p2p;

public interface CancelTaskCallback {
    void onCallback(int result, String coreName);
}
