package com.DraleRel.player.qhplayer.listeners;

/**
 * The player view's side of the engine events, as PlayerEventListener forwards them.
 */
public interface PlayerCallback {

    void onPrepared();

    void onCompletion();

    void onVideoSizeChanged(int width, int height);

    /**
     * @param position milliseconds played
     * @param duration length in milliseconds
     * @param percent  buffered part, 0..1000
     */
    void onProgressChange(int position, int duration, int percent);

    /**
     * First frame shown.
     */
    void onInfo2001();

    /**
     * A frame is ready to draw.
     */
    void onInfo2010();

    /**
     * The drawing surface was reset.
     */
    void onInfo2012();

    /**
     * The engine stopped.
     */
    void onInfo2014();
}
