// Stand-in for the 360 video cloud SDK (P2P module): what a P2P acceleration core (the in-tree
// xingyu and xpcdn plug-ins) provides.
package com.qihoo.videocloud.p2p.core;

import android.content.Context;

import com.qihoo.videocloud.p2p.CancelTaskCallback;
import com.qihoo.videocloud.p2p.TaskInfo;

import java.util.Map;

public interface IP2PCore {

    int initialize(Context context, String cacheDir, Map<String, Object> params);

    boolean isInit();

    void destroy();

    int setCacheSize(int size);

    int clearCache();

    int enableUpload(boolean enable);

    /** Returns the URL to play instead of originUrl. */
    String createTask(String originUrl, int playType);

    void cancelTask(String url, CancelTaskCallback callback);

    int setVideoDuration(String originUrl, int duration);

    int setVideoRate(String originUrl, int rate);

    int getTaskInfo(String url, TaskInfo taskInfo);

    long getContinuousCacheSizeFromPos(String url, long pos);

    String getName();

    String getVersion();
}
