// Stand-in for the NetEase IM SDK: what an AudioPlayer tells its listener (on the main thread).
package com.netease.nimlib.sdk.media.player;

public interface OnPlayListener {
    void onPrepared();

    void onCompletion();

    /** stopped before the end */
    void onInterrupt();

    void onError(String error);

    /** the position (ms), every half second while playing */
    void onPlaying(long curPosition);
}
