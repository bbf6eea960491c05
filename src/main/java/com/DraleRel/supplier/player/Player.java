package com.DraleRel.supplier.player;

/**
 * Receives the progress of one file the player's local server caches to disk.
 */
public interface Player {

    void onCacheStart(String taskId);

    void onCacheProgress(String taskId, long downloaded, long fileSize, double speed);

    /**
     * @param url the address the file was cached from
     */
    void onCacheSuccess(String taskId, String url);

    void onCacheFailed(String taskId, int errorCode, String errorReason);
}
