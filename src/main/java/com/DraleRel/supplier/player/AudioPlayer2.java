package com.DraleRel.supplier.player;

import android.content.Context;

import com.DraleRel.supplier.callback.PlaybackCallback;
import com.DraleRel.supplier.video.VideoInfo;

/**
 * The app's video engine (see player.qhplayer.QihooCacheManager, kept by PlayerManager): its SDK
 * and local cache server, the player views, precaching of feed videos, and videos fetched to
 * local files.
 */
public interface AudioPlayer2 {

    /**
     * Sets up the engine's SDK.
     */
    boolean initSdk(Context applicationContext, boolean if_Debuggable, String appKey, String appSecret);

    /**
     * Sets up the SDK and starts the local cache server.
     *
     * @return whether the server runs
     */
    boolean startLocalServer(Context applicationContext, boolean isDebuggable, String appKey, String appSecret);

    void stopServer();

    PlayerController getPlayerController();

    /**
     * Starts caching the beginning of a video.
     */
    boolean precache(String url, String videoId);

    /**
     * Precaches a feed video (see {@link #precache}).
     */
    boolean putCache(String videoId, String url);

    /**
     * Whether the video was precached in this session or is kept on disk.
     */
    boolean isCached(String videoId, String url);

    /**
     * Forgets the videos precached so far.
     */
    void clear();

    /**
     * Caches a whole video to a file under Movies/bizId.
     */
    boolean cacheVideo(VideoInfo videoInfo, String bizId, VideoCacheListener videoCacheListener);

    boolean cancelVideoCache(VideoInfo videoInfo);

    /**
     * Fetches a video to a local file under Movies/bizId, reporting to the callback.
     */
    boolean download(VideoInfo videoInfo, String bizId, PlaybackCallback callback);

    /**
     * Fetches a video to a local file for playing it from there (see {@link #download}).
     */
    boolean play(VideoInfo videoInfo, String referrer, PlaybackCallback callback);

    /**
     * Stops fetching the video.
     */
    void stop(VideoInfo videoInfo);

    void release();
}
