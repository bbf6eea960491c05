/*
 * Adapts the XYVodSDK native library to the IP2PCore and IP2PServer interfaces so a player can
 * route a video URL through it. initialize loads the native library and runs INIT, and only a zero
 * result sets mInit. Until then, createTask hands back the original URL and cancelTask and
 * getTaskInfo report 1002. createTask stores each original URL with its rewritten URL in mHashMap,
 * which destroy clears before RELEASE.
 */
package com.qihoo.videocloud.p2p.core.xingyu;

import android.content.Context;
import android.text.TextUtils;

import com.onething.xyvod.XYVodSDK;
import com.qihoo.videocloud.p2p.CancelTaskCallback;
import com.qihoo.videocloud.p2p.TaskInfo;
import com.qihoo.videocloud.p2p.core.IP2PCore;
import com.qihoo.videocloud.p2p.core.IP2PServer;
import com.qihoo.videocloud.p2p.core.P2PLogger;
import com.qihoo.videocloud.p2p.core.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XyP2PCore implements IP2PCore, IP2PServer {
    public static final String SO_VER = "1.5.60.19041601";
    public static final String SO_NAME = "libxyvodsdk.so";
    private static final String TAG = "P2PServer";
    /**
     * Set only after INIT returns 0 and cleared by destroy; the task methods and destroy test it
     * before calling the SDK.
     */
    private boolean mInit = false;
    private Context mContext = null;
    private final XYVodSDK mXyp2p = new XYVodSDK();
    /**
     * Maps each original URL given to createTask to the URL the SDK returned for it; a repeated
     * URL overwrites the earlier entry.
     */
    private HashMap<String, String> mHashMap = new HashMap<>();

    @Override
    public synchronized int initialize(Context context, String cacheDir, Map<String, Object> params) {
        int ret = 0;
        P2PLogger.v(TAG, "xingyu initialize cacheDir = " + cacheDir);
        if (!mInit) {
            mContext = context.getApplicationContext();
            // 1. load library
            Util.loadLibrary(mContext, SO_NAME);
            // 2. JInit
            int output = -1;
            // If setLogEnable or INIT throws, output stays -1, so the method returns -1 and mInit
            // stays false.
            try {
                if (params != null && !params.isEmpty()) {
                    P2PLogger.i(TAG, "xingyu initialize params: " + params.toString());
                    final String keyLogLevel = "com.qihoo.videocloud.p2p.core.IP2PServer.LOG_LEVEL";
                    final Object objLogLevel = params.get(keyLogLevel);
                    // Any level other than 0 turns SDK logging on: 3 passes 1 to setLogEnable, 0
                    // passes 0, and a non-Integer value is ignored.
                    if (objLogLevel != null && objLogLevel instanceof Integer) {
                        int logLevel = (Integer) objLogLevel;
                        XYVodSDK.setLogEnable((logLevel == 0) ? 0 : 1);
                    }
                }
                output = XYVodSDK.INIT(false);
            } catch (Throwable throwable) {
                // initialization failure is reported through the return value
            }
            P2PLogger.v(TAG, "xingyu JInit ret = " + output);

            // 3. JInit ok
            if (isYfOk(output)) {
                P2PLogger.v(TAG, "xingyu initialize ok ");
                mInit = true;
            }
            ret = getRet(output);
        }
        return ret;
    }

    @Override
    public boolean isInit() {
        return mInit;
    }

    @Override
    public synchronized void destroy() {
        // Resets the flag after RELEASE, so a later initialize call loads and inits again.
        if (mInit) {
            clearHashByUrl();
            P2PLogger.v(TAG, "xingyu RELEASE ret = " + XYVodSDK.RELEASE());
            mContext = null;
            mInit = false;
        }
    }

    @Override
    public int setCacheSize(int size) {
        P2PLogger.v(TAG, "xingyu not support setCacheSize = " + size);
        // Returns the fixed code 2010 without calling the SDK; clearCache, enableUpload,
        // setVideoDuration and setVideoRate do the same.
        return 2010;
    }

    @Override
    public int clearCache() {
        P2PLogger.v(TAG, "xingyu not support clearCache ");
        return 2010;
    }

    @Override
    public int enableUpload(boolean enable) {
        P2PLogger.v(TAG, "xingyu not support enableUpload = " + enable);
        return 2010;
    }

    @Override
    public String createTask(String originUrl, int playType) {
        P2PLogger.v(TAG, "xingyu getPlayUrl origin url = " + originUrl + ", mode = " + playType);
        if (!mInit) {
            P2PLogger.i(TAG, "xingyu not init, return");
            return originUrl;
        }

        if (TextUtils.isEmpty(originUrl)) {
            P2PLogger.i(TAG, "xingyu url is empty, return");
            return originUrl;
        }

        String url = XYVodSDK.URL_REWRITE(originUrl, playType);
        saveHashByUrl(originUrl, url);
        P2PLogger.v(TAG, "xingyu URL_REWRITE ret = " + url);


        return url;
    }

    @Override
    public void cancelTask(String url, CancelTaskCallback callback) {
        if (!mInit) {
            if (callback != null)
                callback.onCallback(1002, "xingyu");
            return;
        }

        final int ret = XYVodSDK.STOP_TASK(url);
        if (callback != null)
            callback.onCallback(getRet(ret), "xingyu");
        P2PLogger.v(TAG, "xingyu STOP_TASK ret = " + ret);
    }

    @Override
    public int setVideoDuration(String originUrl, int duration) {
        P2PLogger.v(TAG, "xingyu not support setVideoDuration = " + duration);
        return 2010;
    }

    @Override
    public int setVideoRate(String originUrl, int rate) {
        P2PLogger.v(TAG, "xingyu not support setVideoRate = " + rate);
        return 2010;
    }

    @Override
    public int getTaskInfo(String url, TaskInfo taskInfo) {
        int ret = 0;

        if (!mInit) {
            ret = 1002;
            return ret;
        }

        String yfInfo = XYVodSDK.GET_INFO(url);
        boolean yfInfoOK = false;
        if (!TextUtils.isEmpty(yfInfo) && taskInfo != null) {
            try {
                JSONObject object = new JSONObject(yfInfo);
                // optInt yields 0 for a missing key, so info like {"down_cdn":500} leaves the
                // other three fields at 0 and still returns 0.
                taskInfo.p2pDownSpeed = object.optInt("down_peer_speed");
                taskInfo.cdnDownSpeed = object.optInt("down_cdn_speed");
                taskInfo.p2pDownSize = object.optInt("down_peer");
                taskInfo.cdnDownSize = object.optInt("down_cdn");

                yfInfoOK = true;
                ret = 0;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        if (!yfInfoOK) {
            ret = -1;
        }

        return ret;
    }

    @Override
    public long getContinuousCacheSizeFromPos(String url, long pos) {
        return 0;
    }

    @Override
    public String getName() {
        return "xingyu";
    }

    @Override
    public String getVersion() {
        return SO_VER;
    }

    private static boolean isYfOk(int state) {
        return state == 0;
    }

    /**
     * Returns the stored URL, or "" when none is stored or it is empty, so callers never get null.
     */
    private synchronized String getHashByUrl(String originUrl) {
        String hash = mHashMap.get(originUrl);
        hash = TextUtils.isEmpty(hash) ? "" : hash;
        return hash;
    }

    private synchronized void saveHashByUrl(String originUrl, String value) {
        mHashMap.put(originUrl, value);
    }

    private synchronized void clearHashByUrl() {
        mHashMap.clear();
    }

    /**
     * Folds any SDK status into 0 or -1: 0 stays 0, while 5 or -3 becomes -1.
     */
    private int getRet(int ret) {
        switch (ret) {
            case 0:
                return 0;
        }
        return -1;
    }
}
