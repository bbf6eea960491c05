/*
 * Adapts the player's listener interfaces to two receivers. The view listener gets buffering,
 * completion and error events, and the PlayerCallback gets prepared, video size, progress,
 * completion and selected info codes. The buffer amount from onBufferingUpdate is stored and
 * attached to each progress report. The leading int argument of every player callback is ignored,
 * and release() clears both receivers, after which every forward is skipped by its null check.
 */
package com.DraleRel.player.qhplayer.listeners;

import com.DraleRel.supplier.player.PlayerListener;
import com.qihoo.videocloud.IQHVCPlayer;
import com.qihoo.videocloud.IQHVCPlayerAdvanced;

/**
 * 接收播放器事件并分发给回调
 */
public class PlayerEventListener implements IQHVCPlayer.OnBufferingEventListener, IQHVCPlayer.OnBufferingUpdateListener, IQHVCPlayer.OnCompletionListener, IQHVCPlayer.OnErrorListener, IQHVCPlayer.OnInfoListener, IQHVCPlayer.OnPreparedListener, IQHVCPlayer.OnSeekCompleteListener, IQHVCPlayer.OnVideoSizeChangedListener, IQHVCPlayer.onProgressChangeListener, IQHVCPlayerAdvanced.OnPlayerNetStatsListener {

    private PlayerCallback eventHandler;
    private PlayerListener viewListener;
    /**
     * Last buffered amount reported by the player; onProgressChange compares it against 950 and
     * 1000.
     */
    private int bufferPercent;

    public PlayerEventListener(PlayerCallback eventHandler, PlayerListener viewListener) {
        this.eventHandler = eventHandler;
        this.viewListener = viewListener;
    }

    @Override
    public void onBufferingStart(int i) {

        if (viewListener != null) {
            viewListener.onBufferingStart();
        }
    }

    @Override
    public void onBufferingProgress(int i, int i1) {

        // Only the second progress argument is passed on.
        if (viewListener != null)
            viewListener.onBufferingProgress(i1);
    }

    @Override
    public void onBufferingStop(int i) {
        if (viewListener != null) {
            viewListener.onBufferingStop();
        }

    }

    @Override
    public void onBufferingUpdate(int i, int percent) {
        bufferPercent = percent;
    }

    @Override
    public void onCompletion(int i) {

        // On completion the view listener is told before the handler.
        if (viewListener != null) {
            viewListener.onCompletion();
        }
        if (eventHandler != null) {
            eventHandler.onCompletion();
        }
    }


    @Override
    public boolean onError(int i, int i1, int i2) {
        if (viewListener != null) {
            viewListener.onError(i1, i2);
        }
        // Always returns false, whatever the view listener does with the error.
        return false;
    }

    @Override
    public void onInfo(int i, int what, int extra) {

        // Only info codes 2001, 2010, 2012 and 2014 reach the handler, each through its own
        // method. Code 2013 and any other code are dropped.
        if (what == 2001) {
            if (eventHandler != null)
                eventHandler.onInfo2001();
        } else if (what == 2013) {
            // 2013 不处理
        } else {

            if (what == 2010) {
                if (eventHandler != null)
                    eventHandler.onInfo2010();
            } else if (what == 2014) {
                if (eventHandler != null)
                    eventHandler.onInfo2014();
            } else if (what == 2012) {
                if (eventHandler != null)
                    eventHandler.onInfo2012();
            }

        }
    }

    @Override
    public void onPrepared() {
        if (null != eventHandler) {
            eventHandler.onPrepared();
        }
    }

    @Override
    public void onSeekComplete(int i) {

    }

    @Override
    public void onVideoSizeChanged(int i, int width, int height) {
        if (eventHandler != null) {
            eventHandler.onVideoSizeChanged(width, height);
        }
    }

    @Override
    public void onProgressChange(int i, int duration, int position) {
        if (eventHandler != null) {
            // Values above 950 are reported as 1000, so 960 becomes 1000 while 950 stays 950. The
            // player passes duration before position, but the handler receives position first.
            int percent = bufferPercent > 950 ? 1000 : bufferPercent;
            eventHandler.onProgressChange(position, duration, percent);
        }
    }

    @Override
    public void onPlayerNetStats(int i, long l, long l1, long l2, long l3, long l4, long l5, long l6, long l7, long l8) {

    }

    public void release() {
        eventHandler = null;
        viewListener = null;
    }
}
