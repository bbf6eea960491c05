/*
 * Adapts the XPCdnSDK native library to the IP2PCore and IP2PServer interfaces. initialize reads
 * bid, cid, device id and log level from params, then runs init with the device id. Only when init
 * returns true does it set mInit and apply config(bid, cid). The task methods check mInit and fall
 * back until then. createTask records each original URL with its rewritten URL in mHashMap, which
 * destroy clears before release. The SDK's boolean results become 0 or -1, and operations it lacks
 * return 2010 without calling native code.
 */
package com.qihoo.videocloud.p2p.core.xpcnd;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.gongxiangyun.pcdn.XPCdnSDK;
import com.qihoo.gongxiangyun.pcdn.a;
import com.qihoo.videocloud.p2p.CancelTaskCallback;
import com.qihoo.videocloud.p2p.TaskInfo;
import com.qihoo.videocloud.p2p.core.IP2PCore;
import com.qihoo.videocloud.p2p.core.IP2PServer;
import com.qihoo.videocloud.p2p.core.P2PLogger;
import com.qihoo.videocloud.p2p.core.Util;

import java.util.HashMap;
import java.util.Map;

public class XPCdnP2PCore implements IP2PCore, IP2PServer {
    public static final String SO_VER = "1.0.00.19070801";
    public static final String SO_NAME = "libxpcdn.so";
    private static final String TAG = "P2PServer";
    /**
     * True only between a successful init and destroy; createTask, cancelTask, getTaskInfo and
     * destroy test it before calling the SDK.
     */
    private boolean mInit = false;
    private Context mContext = null;
    private final XPCdnSDK mXpcdnP2p = new XPCdnSDK();
    /**
     * Maps each original URL given to createTask to its rewritten URL; a repeated URL overwrites
     * the earlier entry.
     */
    private HashMap<String, String> mHashMap = new HashMap<>();

    @Override
    public int initialize(Context context, String cacheDir, Map<String, Object> params) {
        /*** initSDK
         XPCdnSDK::setloglevel(level); //日志等级，仅支持0-4
         XPCdnSDK::init(deviceId);
         XPCdnSDK::config(bid, cid);
         ***/

        int ret = 0;
        P2PLogger.v(TAG, "xpcdn initialize cacheDir = " + cacheDir);
        if (!mInit) {
            mContext = context.getApplicationContext();
            // 1. load library
            Util.loadLibrary(mContext, SO_NAME);
            // 2. JInit
            boolean output = false;
            // These empty defaults reach init and config whenever params is null or empty, lacks
            // the key, or holds a non-String value.
            String bid = "";
            String cid = "";
            String deviceId = "";

            if (params != null && !params.isEmpty()) {
                P2PLogger.i(TAG, "XPCdnP2PCore initialize params: " + params.toString());
                final String keyBid = "com.qihoo.videocloud.p2p.core.IP2PServer.BID";
                final Object objBid = params.get(keyBid);
                if (objBid != null && objBid instanceof String) {
                    bid = (String) objBid;
                }

                final String keyCid = "com.qihoo.videocloud.p2p.core.IP2PServer.CID";
                final Object objCid = params.get(keyCid);
                if (objCid != null && objCid instanceof String) {
                    cid = (String) objCid;
                }

                final String keyDeviceID = "com.qihoo.videocloud.p2p.core.IP2PServer.DEVICE_ID";
                final Object objDeviceID = params.get(keyDeviceID);
                if (objDeviceID != null && objDeviceID instanceof String) {
                    deviceId = (String) objDeviceID;
                }

                final String keyLogLevel = "com.qihoo.videocloud.p2p.core.IP2PServer.LOG_LEVEL";
                final Object objLogLevel = params.get(keyLogLevel);
                if (objLogLevel != null && objLogLevel instanceof Integer) {
                    int logLevel = (Integer) objLogLevel;
                    // Levels outside 0..4, such as 5 or -1, are skipped and setloglevel is not
                    // called.
                    if (logLevel >= 0 && logLevel <= 4) {
                        XPCdnSDK.setloglevel(logLevel);
                    }
                }
            }

            // A throw from init leaves output false, so the method returns -1 and mInit stays
            // false; the library load above is outside this try.
            try {
                output = XPCdnSDK.init(deviceId);
            } catch (Throwable throwable) {
                // initialization failure is reported through the return value
            }
            P2PLogger.v(TAG, "xpcdn JInit ret = " + output);

            // 3. JInit ok
            if (output) {
                P2PLogger.v(TAG, "xpcdn initialize ok ");
                mInit = true;
                // config runs only after a successful init, and its result is only logged, so a
                // failing config still leaves the core initialized and the method returning 0.
                P2PLogger.v(TAG, "xpcdn config ret = " + XPCdnSDK.config(bid, cid));
            }

            // 4. JInit result
            ret = output ? 0 : -1;
            // Maps true to 0 and false to -1 before getRet, which leaves both values unchanged.
            ret = getRet(ret);
        }
        return ret;
    }

    @Override
    public boolean isInit() {
        return mInit;
    }

    @Override
    public void destroy() {
        // Clears the URL map, then calls release, whose result is only logged; the flag is reset
        // either way, so a later initialize starts over.
        if (mInit) {
            clearHashByUrl();
            final boolean output = XPCdnSDK.release();
            P2PLogger.v(TAG, "xpcdn release ret = " + output);
            mContext = null;
            mInit = false;
        }
    }

    @Override
    public int setCacheSize(int size) {
        P2PLogger.v(TAG, "xpcdn not support setCacheSize = " + size);
        // Returns the fixed code 2010 without calling the SDK; clearCache, enableUpload,
        // setVideoDuration and setVideoRate do the same.
        return 2010;
    }

    @Override
    public int clearCache() {
        P2PLogger.v(TAG, "xpcdn not support clearCache ");
        return 2010;
    }

    @Override
    public int enableUpload(boolean enable) {
        P2PLogger.v(TAG, "xpcdn not support enableUpload = " + enable);
        return 2010;
    }

    @Override
    public String createTask(String originUrl, int playType) {
        P2PLogger.v(TAG, "xpcdn getPlayUrl origin url = " + originUrl + ", mode = " + playType);
        if (!mInit) {
            P2PLogger.i(TAG, "xpcdn not init, return");
            return originUrl;
        }

        if (TextUtils.isEmpty(originUrl)) {
            P2PLogger.i(TAG, "xpcdn url is empty, return");
            return originUrl;
        }

        ///自动加速
        String url = XPCdnSDK.urlrewrite(originUrl);
        saveHashByUrl(originUrl, url);
        P2PLogger.v(TAG, "xpcdn URL_REWRITE ret = " + url);


        return url;
    }

    @Override
    public void cancelTask(String url, CancelTaskCallback callback) {
        if (!mInit) {
            if (callback != null)
                callback.onCallback(1002, "xpcdn");
            return;
        }

        /*** stopTask
         XPCdnSDK::stoptask(url);
         根据url来停止相应的加速
         ***/
        final boolean ret = XPCdnSDK.stoptask(url);
        if (callback != null)
            callback.onCallback(getRet(ret ? 0 : -1), "xpcdn");
        P2PLogger.v(TAG, "xpcdn STOP_TASK ret = " + ret);
    }

    @Override
    public int setVideoDuration(String originUrl, int duration) {
        P2PLogger.v(TAG, "xpcdn not support setVideoDuration = " + duration);
        return 2010;
    }

    @Override
    public int setVideoRate(String originUrl, int rate) {
        P2PLogger.v(TAG, "xpcdn not support setVideoRate = " + rate);
        return 2010;
    }

    @Override
    public int getTaskInfo(String url, TaskInfo taskInfo) {
        int ret = 0;

        if (!mInit) {
            ret = 1002;
            return ret;
        }

        // A fresh object per call, passed to getinfo; its fields are copied into taskInfo only
        // when getinfo returns true.
        final a xpCdnInfo = new a();
        if (XPCdnSDK.getinfo(url, xpCdnInfo)) {
            P2PLogger.v(TAG, "xpcdn get task info. url = " + url + ", info = " + xpCdnInfo.toString());

            /**
             * 成员说明
             * B: 当前下载速度
             * C: 当前Peer下载速度
             * D: 当前PCDN下载速度
             * E: Peer下载总量
             * F: Pcdn下载总量
             * G: 总下载量
             */

            if (taskInfo != null) {
                taskInfo.downSpeed = xpCdnInfo.b;
                taskInfo.p2pDownSpeed = xpCdnInfo.c;
                taskInfo.cdnDownSpeed = xpCdnInfo.d;
                taskInfo.p2pDownSize = xpCdnInfo.e;
                taskInfo.cdnDownSize = xpCdnInfo.f;
                taskInfo.totalSize = xpCdnInfo.g;
            }
            ret = 0;
        } else {
            ret = -1;
        }

        return ret;
    }

    @Override
    public long getContinuousCacheSizeFromPos(String url, long pos) {
        // Always 0; no cache length is queried from the SDK.
        return 0;
    }

    @Override
    public String getName() {
        return "xpcdn";
    }

    @Override
    public String getVersion() {
        return SO_VER;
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
     * Folds a status into 0 or -1: 0 stays 0, while 2 or -5 becomes -1.
     */
    private int getRet(int ret) {
        switch (ret) {
            case 0:
                return 0;
        }
        return -1;
    }
}
