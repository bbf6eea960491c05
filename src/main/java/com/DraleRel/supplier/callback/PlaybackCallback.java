package com.DraleRel.supplier.callback;

/**
 * Progress of a video the player fetches to a local file (download or share). Every method has
 * an empty body except onComplete and onError, which report through onSuccess and onFailure, so a
 * caller overrides either pair.
 */
public abstract class PlaybackCallback {

    public void onStart(String url) {
    }

    /**
     * @param current bytes fetched so far
     * @param total   size of the file in bytes
     * @param speed   download rate
     */
    public void onProgress(String url, long current, long total, double speed) {
    }

    /**
     * @param path the local file
     */
    public void onComplete(String url, String path) {
        onSuccess(url, path);
    }

    public void onError(String url, int errorCode, String errorMsg) {
        onFailure(url, errorCode, errorMsg);
    }

    public void onSuccess(String id, String path) {
    }

    public void onFailure(String id, int code, String message) {
    }
}
