package com.DraleRel.supplier.player;

/**
 * Events of a player view, for the views and hosts that follow its playback. Every method has an
 * empty body, so a listener overrides only what it needs.
 * <p>
 * The player engine reports buffering, completion and errors through the engine methods at the
 * end; {@link PlayerView} turns them, and its own state changes, into the playback events and
 * hands those to every listener added with {@link PlayerView#addPlayerListener}.
 */
public interface PlayerListener {

    // ---------------------------------- playback events ----------------------------------

    /**
     * A video begins to play (after prepare or on replay).
     */
    default void onPlayStart(boolean startAtBeginning) {
    }

    /**
     * Same moment as {@link #onPlayStart(boolean)}.
     */
    default void onPlayStart() {
    }

    default void onPlayPause() {
    }

    default void onPlayResumed() {
    }

    /**
     * Same moment as {@link #onPlayResumed()}.
     */
    default void onPlayResume() {
    }

    default void onPlayStop() {
    }

    /**
     * The video played to its end.
     */
    default void onPlayEnd() {
    }

    /**
     * Same moment as {@link #onPlayEnd()}.
     */
    default void onPlayComplete() {
    }

    default void onPlayError() {
    }

    /**
     * The player went full screen (true) or back inline (false).
     */
    default void onMaximize(boolean isMaximize) {
    }

    default void onBuffering() {
    }

    default void onBufferEnd() {
    }

    /**
     * @param percent buffered part, 0..100
     * @param seconds buffered seconds ahead of the position, when known
     */
    default void onBufferChanged(int percent, int seconds) {
    }

    /**
     * @param pos position in milliseconds
     */
    default void onProgress(int pos) {
    }

    /**
     * @param progress played part, 0..100
     */
    default void onProgressChanged(int progress) {
    }

    /**
     * @param currentTime position in milliseconds
     * @param totalTime   length in milliseconds
     */
    default void onTimeUpdate(int currentTime, int totalTime) {
    }

    default void onVideoSizeChanged(int width, int height) {
    }

    default void onMuteChanged(boolean mute) {
    }

    default void onVisibilityChanged(boolean hidden) {
    }

    default void onControlsShown(boolean visible) {
    }

    default void onControlsHidden() {
    }

    default void onAdStart() {
    }

    default void onAdEnd() {
    }

    // ----------------------------------- engine events -----------------------------------

    default void onBufferingStart() {
    }

    /**
     * @param percent buffered part, 0..100
     */
    default void onBufferingProgress(int percent) {
    }

    default void onBufferingStop() {
    }

    default void onCompletion() {
    }

    default void onError(int what, int extra) {
    }
}
