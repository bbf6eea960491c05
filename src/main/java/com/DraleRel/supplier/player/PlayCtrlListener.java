package com.DraleRel.supplier.player;

/**
 * Host of the player's controls, set on the PlayerView. The view asks it to start the video
 * again when playback has to begin anew (see {@link PlayerView#start()}).
 */
public interface PlayCtrlListener {

    /**
     * Attach the player to the host's container and play its video from the start.
     */
    void onRetryRequested();
}
