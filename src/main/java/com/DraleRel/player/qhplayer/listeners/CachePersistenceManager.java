/*
 * Starts and cancels persistent cache downloads through QHVCNet and routes QHVCNet's per-task
 * callbacks to the CacheCallback registered for each file id. The tasks map pairs a file id with a
 * PlayerSource holding the url and callback. An entry is added only when a start succeeds with a
 * non-null callback, and it is removed on a successful cancel or after the success or failure
 * callback.
 */
package com.DraleRel.player.qhplayer.listeners;

import android.text.TextUtils;

import com.DraleRel.player.qhplayer.impl.PlayerSource;
import com.DraleRel.supplier.player.CacheCallback;
import com.qihoo.videocloud.api.QHVCNet;

import java.util.HashMap;
import java.util.Map;

public class CachePersistenceManager implements QHVCNet.QHVCNetCachePersistenceCallback {


    /**
     * Callbacks find an entry only when their task id equals the file id used in startCache.
     */
    private Map<String, PlayerSource> tasks = new HashMap<>();

    public CachePersistenceManager() {
    }

    /**
     * 开始长时间任务缓存
     *
     * @param fileId       媒资ID
     * @param filePathName 缓存文件保存路径名字
     * @param fileUrl      缓存地址
     * @param player       回调
     */
    public boolean startCache(String fileId, String filePathName, String fileUrl, CacheCallback player) {
        // A task already tracked for this id is restarted only if QHVCNet reports its cached size
        // and that size is below 1. For example, 0 bytes cached is cancelled and started again,
        // while 5000 bytes cached returns false without starting anything.
        if (!TextUtils.isEmpty(fileId) && tasks.containsKey(fileId)) {
            QHVCNet.QHVCNetCachedSize cachedSize = new QHVCNet.QHVCNetCachedSize();
            if (QHVCNet.getCachePersistenceSize(fileId, cachedSize) && cachedSize.cachedSize < 1) {
                QHVCNet.cancelCachePersistence(fileId, true);

            } else {
                return false;
            }
        }
        // Untracked ids, including empty ones, come straight here with no size check.
        boolean success = QHVCNet.cachePersistence(fileId, filePathName, fileUrl);
        // Without a callback the download still starts but is not tracked, so later callbacks and
        // cancelCache ignore it.
        if (success && player != null) {
            tasks.put(fileId, new PlayerSource(fileId, fileUrl, player));
        }
        return success;
    }


    /**
     * 取消指定任务缓存
     */
    public boolean cancelCache(String fileId) {

        if (TextUtils.isEmpty(fileId) || !tasks.containsKey(fileId))
            return false;
        // The entry is kept when QHVCNet refuses the cancel, so the call can be retried.
        boolean success = QHVCNet.cancelCachePersistence(fileId, true);
        if (success) {
            tasks.remove(fileId);
        }
        return success;

    }

    @Override
    public void onStart(String taskId) {
        PlayerSource playerSource = tasks.get(taskId);

        if (playerSource != null && playerSource.player != null) {
            playerSource.player.onCacheStart(taskId);
        }
    }

    @Override
    public void onProgress(String taskId, long downloaded, long fileSize, double speed) {

        PlayerSource playerSource = tasks.get(taskId);
        if (playerSource != null && playerSource.player != null) {
            playerSource.player.onCacheProgress(taskId, downloaded, fileSize, speed);
        }
    }

    @Override
    public void onSuccess(String taskId) {
        PlayerSource playerSource = tasks.get(taskId);
        if (playerSource != null && playerSource.player != null) {
            playerSource.player.onCacheSuccess(taskId, playerSource.url);
            // Dropping the entry after the final callback lets a later startCache with the same id
            // start fresh instead of going through the restart check.
            tasks.remove(taskId);
        }
    }

    @Override
    public void onFailed(String taskId, int errorCode, String errorReason) {
        PlayerSource playerSource = tasks.get(taskId);
        if (playerSource != null && playerSource.player != null) {
            playerSource.player.onCacheFailed(taskId, errorCode, errorReason);
            tasks.remove(taskId);
        }
    }
}
