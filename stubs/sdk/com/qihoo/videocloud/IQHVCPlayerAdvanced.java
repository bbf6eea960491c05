// Stand-in for the 360 video cloud SDK (QHVC player): advanced listener interfaces.
package com.qihoo.videocloud;

public interface IQHVCPlayerAdvanced extends IQHVCPlayer {

    /** Download/decode rates of the stream, reported by players that measure them. */
    interface OnPlayerNetStatsListener {
        void onPlayerNetStats(int handle, long dvbps, long dabps, long dvfps, long dafps, long fps, long bitrate,
                              long param1, long param2, long param3);
    }
}
