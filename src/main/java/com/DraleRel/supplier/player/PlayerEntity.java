package com.DraleRel.supplier.player;

/**
 * The playback side of a player view, as its controls and hosts drive it.
 */
public interface PlayerEntity {

    /**
     * Resumes a paused video, or starts the video again when nothing plays.
     */
    void start();

    void pause();

    void resume();

    void stop();

    /**
     * Plays the current video again from the start.
     */
    boolean replay();

    boolean isPlaying();

    boolean isPaused();

    boolean isMute();

    void setMute(boolean mute);

    /**
     * @param position milliseconds
     */
    void seekTo(int position);

    void toggleFullscreen();

    /**
     * Whether the player sits inline in its page (portrait), not full screen.
     */
    boolean isEmbedded();

    /**
     * Whether a video is loaded (playing or paused).
     */
    boolean hasValidVideo();

    void playNext();

    void playPrevious();
}
