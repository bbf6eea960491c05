package com.DraleRel.supplier.player;

import android.content.Context;
import android.view.View;

import com.DraleRel.supplier.video.VideoInfo;

/**
 * The controls laid over a player view (see player.control.PlayCtrlBase): the view tells them
 * about the video and its playback, and they drive it through the PlayerEntity.
 */
public interface PlayerControl {

    void setPlayerEntity(PlayerEntity playerEntity);

    void setPrepared(boolean prepared);

    void setVideo(VideoInfo video);

    void showControls(boolean show);

    void setControlsVisible(boolean visible);

    /**
     * @param current  position in milliseconds
     * @param duration length in milliseconds
     * @param percent  buffered part, 0..1000
     */
    void onProgress(long current, long duration, int percent);

    void onFullscreenChanged(boolean isFullscreen);

    void onPlaybackFinished();

    void onPaused();

    void onResumed();

    void onStopped();

    void onReplay();

    /**
     * Sets up the gesture handling before the controls are added to the player.
     */
    void attach(Context context);

    View getView(Context context);
}
