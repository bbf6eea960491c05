package com.DraleRel.supplier.player;

/**
 * Listener of {@link AudioPlayer2#cacheVideo}: the video file's cache progress.
 */
public interface VideoCacheListener extends CacheCallback {
}
