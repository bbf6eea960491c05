// Stand-in for the 360 video cloud SDK (QHVC player): the player's listener interfaces. Every
// callback gets the player's handle first.
package com.qihoo.videocloud;

public interface IQHVCPlayer {

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnInfoListener {
        void onInfo(int handle, int what, int extra);
    }

    interface OnBufferingEventListener {
        void onBufferingStart(int handle);

        void onBufferingProgress(int handle, int progress);

        void onBufferingStop(int handle);
    }

    interface OnErrorListener {
        boolean onError(int handle, int what, int extra);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(int handle);
    }

    interface OnCompletionListener {
        void onCompletion(int handle);
    }

    /** progress: the buffered part of the source, in per mille (1000 = all). */
    interface OnBufferingUpdateListener {
        void onBufferingUpdate(int handle, int progress);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(int handle, int width, int height);
    }

    /** total and progress in milliseconds. */
    interface onProgressChangeListener {
        void onProgressChange(int handle, int total, int progress);
    }
}
