/*
 * Implements AudioPlayer2 on top of the QHVC SDK and its local caching server. initSdk configures
 * and initialises the SDK. ensureLocalServerStarted starts the server when needed, sizes its cache
 * with getCacheSizeMb and registers a CachePersistenceManager. getPlayerController, precache,
 * cacheVideo and the four-argument startLocalServer all call it before doing their work. precache
 * and putCache ask the server to prefetch a url, while cacheVideo, download and play write a whole
 * video to a file under Movies/<bizId>/, and download relays the task's events to a
 * PlaybackCallback on the main thread. The shared state is the localServerStarted flag, the lazily
 * created persistence manager and the precachedIds set; release resets the flag and the set but
 * keeps the manager.
 */
package com.DraleRel.player.qhplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.DraleRel.player.qhplayer.listeners.CachePersistenceManager;
import com.DraleRel.supplier.callback.PlaybackCallback;
import com.DraleRel.supplier.player.AudioPlayer2;
import com.DraleRel.supplier.player.PlayerController;
import com.DraleRel.supplier.player.VideoCacheListener;
import com.DraleRel.supplier.video.VideoInfo;
import com.peldavo.gids.baselibs.network.DeviceIdProvider;
import com.peldavo.gids.baselibs.utils.AppContextHolder;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.qihoo.livecloud.sdk.DebugUtils;
import com.qihoo.livecloud.sdk.QHVCSdk;
import com.qihoo.livecloud.sdk.QHVCSdkConfig;
import com.qihoo.livecloud.utils.FileUtils;
import com.qihoo.videocloud.api.QHVCNet;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class QihooCacheManager implements AudioPlayer2  {
    /**
     * Created by setCachePersistence on the first server start that gets past the
     * QHVCNet.startLocalServer call, then kept for the object's lifetime. cacheVideo and
     * cancelVideoCache route file-cache tasks through it.
     */
    private CachePersistenceManager persistenceCallback;


    /**
     * Debug flag saved by initSdk and reused by ensureLocalServerStarted, where it decides whether
     * the server's log level is raised. It stays false if the server is started before initSdk has
     * run.
     */
    private boolean writeLogs;
    /**
     * Builds a DebugUtils with the debug flag and log levels of 1, then a QHVCSdkConfig for the
     * given context. appKey is passed as the app version, and appSecret as both the machine id and
     * the user id. It does not start the local server.
     */
    @Override
    public boolean initSdk(Context applicationContext, boolean if_Debuggable, String appKey, String appSecret) {
        this.writeLogs = if_Debuggable;
        // 第一步：配置Debug工具类，决定sdk是否写本地日志。
        DebugUtils debugUtils = new DebugUtils();
        debugUtils.setWriteLogs(if_Debuggable)
                .setPlayerLogLevel(1)
                .setTransportLogLevel(1);
        // 第二步：把相关初始化参数加入配置
        QHVCSdkConfig.Builder builder = new QHVCSdkConfig.Builder(applicationContext)
                .setBusinessId("demoapp")
                .setAppVersion(appKey)
                .setMachineId(appSecret)
                .setUserId(appSecret)
                .setDebugUtils(debugUtils);
        // 第三步：初始化SDK
        QHVCSdk.getInstance().init(builder.build());
        // Returns true unconditionally; nothing from init is inspected.
        return true;
    }

    /**
     * stop local server.
     * 功 能：停止本地服务器。
     */
    @Override
    public void stopServer() {
        QHVCNet.stopLocalServer();
    }

    /**
     * Holds the result of the last startLocalServer attempt. Together with
     * QHVCNet.isStartLocalServer it decides whether ensureLocalServerStarted tries again, and
     * release resets it so the next use restarts the server.
     */
    private boolean localServerStarted = false;
    /**
     * Makes sure the local server is running, using the application context from AppContextHolder,
     * before returning the shared QihooPlayerProvider. The start result is not checked, so the
     * controller is returned whether or not the server came up.
     */
    @Override
    public PlayerController getPlayerController() {
        ensureLocalServerStarted(AppContextHolder.getAppContext());
        return QihooPlayerProvider.getInstance();
    }


    /**
     * Gets local server cache dir.
     * 功 能：获取本地服务器的缓存路径。
     * 返回值:
     * Local server cache dir.
     */
    public String getLocalServerCacheDir() {
        // Gives <external storage>/demoapp/LocalServerCache/ with a trailing separator.
        // FileUtils.createDir runs on every call, so the directory is recreated if it was removed
        // between server starts.
        String moviesDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "demoapp"+File.separator+"LocalServerCache"+File.separator;
        FileUtils.createDir(moviesDir);
        return moviesDir;
    }

    /**
     * For example, subName "news" gives <external storage>/Movies/news/. The trailing separator
     * lets cacheVideo and download's success handler append a file name directly. A null subName
     * is concatenated as the text "null", giving .../Movies/null/.
     */
    private String  getMoviesDir(String subName){
        String moviesDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Movies"+File.separator+subName+File.separator;
        FileUtils.createDir(moviesDir);
        return moviesDir;
    }

    /**
     * Gets cache size mb.
     * 功 能：获取缓存大小，单位是mb。
     * 返回值:
     * The cache size mb.
     */
    public static int getCacheSizeMb() {
        // Divides ScreenUtils.getCacheSize() by 1024 twice with integer division, then picks a
        // cache size. Above 400 the result is capped at 200; at or below 400 it is half the value,
        // with a floor of 1. Worked values: 1000 gives 200, 400 gives 200 through the halving
        // branch, 300 gives 150, and 1 halves to 0, which is raised to 1.
        long xxx = ScreenUtils.getCacheSize()/1024/1024;
        if(xxx > 400){
            return 200;
        }else{
            // Integer halving truncates, so 3 becomes 1, and any value of 1 or less (including a
            // negative one) yields 0 or less and is returned as 1.
            int ret = (int) (xxx/2);
            return ret > 0 ? ret : 1;
        }
    }

    /**
     * start local server.
     * 功 能：启动本地服务器。
     * 参 数：
     * applicationContext 上下文
     * isDebuggable 是否debug环境.
     * platFormType 在服务器上指定的平台id.
     * 返回值:
     * true 启动成功
     */
    private boolean startLocalServer(Context applicationContext, boolean isDebuggable, String platFormType) {
        // 直接启动本地服务
        if (isDebuggable) {
            // The server's log level is changed only in debug builds; otherwise it is left as the
            // SDK sets it.
            QHVCNet.setLogLevel(4);
        }
        // The device id from DeviceIdProvider is the muid argument, and platFormType is passed
        // through unchanged as the key argument.
        String muid = DeviceIdProvider.getInstance().getDeviceId();
        String key = platFormType;
        // Server parameters: the cache size in MB from getCacheSizeMb, a fixed channel id, and a
        // flag set to 0. The keys must match the names the SDK reads.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("qhvc_net_param_cache_size", getCacheSizeMb());
        params.put("qhvc_net_param_channel_id", "vod_demoapp");
        params.put("param_enable_down_ssl_so",0);
        boolean isStart = false;
        try {
            // If startLocalServer itself throws, isStart stays false and is returned. If one of
            // the later calls in this block throws, the value already assigned is returned, and
            // setCachePersistence is skipped for that attempt.
            isStart = QHVCNet.startLocalServer(applicationContext, getLocalServerCacheDir(), muid, key, params);
            // 不允许移动网络预缓存，详见其方法描述
            QHVCNet.enablePrecacheInMobileNetwork(false);
            // 还是允许缓存
            QHVCNet.enableCache(true);
            // Runs after every start call that returns without throwing. It creates the
            // persistence manager even when the start failed, but registers it with QHVCNet only
            // when isStart is true.
            setCachePersistence(isStart);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isStart;
    }

    /**
     * Starts the server when the last attempt failed or when QHVCNet reports it is not running.
     * This covers a server stopped through stopServer without release. The stored writeLogs flag
     * and a fixed platform key are used, and the fresh result is both stored and returned.
     */
    public boolean ensureLocalServerStarted(Context applicationContext){
        boolean isStarted = QHVCNet.isStartLocalServer();
        if(!localServerStarted || !isStarted){
            localServerStarted = startLocalServer(applicationContext, writeLogs, "demoapp");
        }
        return localServerStarted;
    }



    /**
     * precache start.
     * 功 能：预缓存指定URL。
     * 参 数：
     * url: 需要预缓存的URL.
     * videoId: 转码ID.
     */
    @Override
    public boolean precache(String url, String videoId) {
        // Both url and videoId are checked before the server is touched, so empty input returns
        // false without starting the server.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (TextUtils.isEmpty(videoId)) {
            return false;
        }
        if(!ensureLocalServerStarted(AppContextHolder.getAppContext())){
            return false;
        }
        // Returns QHVCNet.doPrecache's own verdict for the url under videoId.
        return QHVCNet.doPrecache(url, videoId, 512);
    }

    /**
     * Cache video.
     * 功 能：缓存指定VideoInfo数据。
     * 参 数：
     * videoInfo: 需要缓存的数据.
     * bizId: 缓存子目录名.
     * videoCacheListener: 缓存回调.
     */
    @Override
    public boolean cacheVideo(VideoInfo videoInfo, String bizId, VideoCacheListener videoCacheListener) {
        // Returns false when the server cannot start, when videoInfo is null, when its url is
        // empty, or when the url has no last path segment. Otherwise it returns what startCache
        // reports. For example, a url ending in /v/abc.mp4 with bizId "news" is written to
        // <external storage>/Movies/news/abc.mp4.
        boolean state = false;
        if(!ensureLocalServerStarted(AppContextHolder.getAppContext())){
            return false;
        }
        if (videoInfo != null) {
            String realUrl = videoInfo.getUrl();
            if (!TextUtils.isEmpty(realUrl)) {
                Uri uri = Uri.parse(realUrl);
                String fileName = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(fileName)) {
                    // 缓存目录，注意如果是离线缓存请传入离线缓存目录
                    String dir = this.getMoviesDir(bizId);
                    String filePath = dir + fileName;
                    // The video id is the task key, which cancelVideoCache later uses to cancel
                    // the task. persistenceCallback is not null-checked here; it relies on
                    // setCachePersistence having run during an earlier server start.
                    state = persistenceCallback.startCache(videoInfo.getId(), filePath, realUrl, videoCacheListener);
                }
            }
        }
        return state;
    }

    /**
     * Returns false without calling the manager when no manager exists yet, when videoInfo is null
     * or when its id is empty. Otherwise it returns cancelCache's result.
     */
    @Override
    public boolean cancelVideoCache(VideoInfo videoInfo) {
        boolean result = false;
        if (persistenceCallback != null) {
            if (videoInfo != null) {
                String videoId = videoInfo.getId();
                if (!TextUtils.isEmpty(videoId)) {
                    result = persistenceCallback.cancelCache(videoId);
                }
            }
        }
        return result;
    }

    /**
     * Ids of the feed videos precached in this session.
     */
    private final Set<String> precachedIds = new HashSet<>();
    /**
     * Bound to the main looper so the events forwarded by download reach the PlaybackCallback on
     * the main thread, whichever thread the cache listener fires on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Sets up the SDK, then starts its local server.
     */
    @Override
    public boolean startLocalServer(Context applicationContext, boolean isDebuggable, String appKey, String appSecret) {
        // The result of initSdk is not used. appKey and appSecret reach only the SDK
        // configuration, while the server is started with the fixed platform key.
        initSdk(applicationContext, isDebuggable, appKey, appSecret);
        return ensureLocalServerStarted(applicationContext);
    }

    /**
     * The arguments are passed to precache in url, videoId order. The id is recorded only when the
     * precache is accepted, so a refused request leaves isCached to ask the server.
     */
    @Override
    public boolean putCache(String videoId, String url) {
        boolean started = precache(url, videoId);
        if (started) {
            precachedIds.add(videoId);
        }
        return started;
    }

    /**
     * True for a video precached in this session, or one whose file the server keeps.
     */
    @Override
    public boolean isCached(String videoId, String url) {
        // An empty id is never reported as cached, even if the server holds data under that key.
        if (TextUtils.isEmpty(videoId)) {
            return false;
        }
        // Ids recorded by putCache in this session answer true without querying the server.
        if (precachedIds.contains(videoId)) {
            return true;
        }
        // Both the lookup and a positive size are required. A known entry with 0 bytes cached
        // still counts as not cached.
        QHVCNet.QHVCNetCachedSize cachedSize = new QHVCNet.QHVCNetCachedSize();
        return QHVCNet.getCachePersistenceSize(videoId, cachedSize) && cachedSize.cachedSize > 0;
    }

    /**
     * Forgets only the ids recorded in this session. The server's cache and any persisted files
     * stay, so isCached can still return true through getCachePersistenceSize.
     */
    @Override
    public void clear() {
        precachedIds.clear();
    }

    /**
     * Caches the whole video to a file (see cacheVideo) and reports to the callback on the main
     * thread, with the video's url; completion carries the file's path. A task that cannot start
     * is reported as an error.
     */
    @Override
    public boolean download(VideoInfo videoInfo, final String bizId, final PlaybackCallback callback) {
        // The url is captured once, so every event reports the same value; it is null when
        // videoInfo is null. In that case cacheVideo returns false, and the error below carries a
        // null url.
        final String url = videoInfo != null ? videoInfo.getUrl() : null;
        boolean started = cacheVideo(videoInfo, bizId, new VideoCacheListener() {
            @Override
            public void onCacheStart(String taskId) {
                // Each event is posted instead of called directly. The callback is null-checked
                // inside each runnable, so a null callback turns download into a silent file
                // cache.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onStart(url);
                        }
                    }
                });
            }

            @Override
            public void onCacheProgress(String taskId, final long downloaded, final long fileSize, final double speed) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onProgress(url, downloaded, fileSize, speed);
                        }
                    }
                });
            }

            @Override
            public void onCacheSuccess(String taskId, String cachedUrl) {
                // The file cacheVideo wrote: the url's last segment in Movies/bizId.
                final String path = getMoviesDir(bizId) + Uri.parse(cachedUrl).getLastPathSegment();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onComplete(url, path);
                        }
                    }
                });
            }

            @Override
            public void onCacheFailed(String taskId, final int errorCode, final String errorReason) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onError(url, errorCode, errorReason);
                        }
                    }
                });
            }
        });
        // Reached when cacheVideo returns false for any of its reasons: no server, a null video,
        // an empty url, a url without a file name, or startCache refusing the task. The error is
        // posted so it reaches the callback after download has already returned.
        if (!started && callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(url, -1, "cache task not started");
                }
            });
        }
        return started;
    }

    /**
     * Plays by downloading: the referrer becomes the bizId, so it names the Movies subfolder. For
     * example, a referrer of "feed" writes files to Movies/feed/.
     */
    @Override
    public boolean play(VideoInfo videoInfo, String referrer, PlaybackCallback callback) {
        return download(videoInfo, referrer, callback);
    }

    /**
     * Cancels by the video's id; whether the cancel succeeded is not reported.
     */
    @Override
    public void stop(VideoInfo videoInfo) {
        cancelVideoCache(videoInfo);
    }

    /**
     * Stops the server and resets the flag so the next ensureLocalServerStarted starts it again,
     * then empties the session ids. The persistence manager is kept and reused on the next start.
     */
    @Override
    public void release() {
        stopServer();
        localServerStarted = false;
        precachedIds.clear();
    }

    /**
     * set cache callback.
     * 功 能：设置缓存回调。
     * 参 数：
     *
     * @param isStart 本地服务器是否启动成功，成功时才设置回调.
     */
    private void setCachePersistence(boolean isStart) {
        // The manager is created once and reused across restarts. After a failed start it exists
        // but has not been handed to QHVCNet.
        if (persistenceCallback == null) {
            persistenceCallback = new CachePersistenceManager();
        }
        if (isStart) {
            QHVCNet.setCachePersistenceCallback(persistenceCallback);
        }
    }
}
