/*
 * Wraps the native "localserver" library behind static Java methods that drive a device video
 * client: pre-connecting, signalling, sessions, record playback control, secret keys and device
 * file download URLs. A static initializer loads the library first, through a reflective loader
 * with System.loadLibrary as the fallback. init hands an EventCallback to native Init and sets
 * sInit. Most public methods then require isGodseesInit (LocalServer initialized and sInit set)
 * plus argument checks before calling the matching native method, and they return false or null
 * when a check fails. setMaxWaitP2pTime skips that check, and coreOnAppStart checks only
 * LocalServer, so both can run before init.
 */
package com.qihoo.videocloud.godsees;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.videocloud.utils.NetLogger;

import java.util.Arrays;
import java.util.Map;

import net.qihoo.videocloud.LocalServer;

/**
 * GodSees！上帝眼！god_sees！
 * <p>
 * {@hide}
 */
public class GodSees {

    // debug tag
    private final static String TAG = "GodSees";
    /**
     * Set only by a successful init and cleared by destory. All reads and writes happen inside
     * synchronized static methods, so they share the class lock.
     */
    private static boolean sInit = false;
    private static int sDisableP2p = 0;
    /**
     * Native success code. updateSecretKey compares against this constant; the other methods
     * compare with the literal 0, which has the same value.
     */
    private static final int NVDERR_SUCCESS = 0;
    private static final double PLAY_SPEED_MAX = 4.0;
    private static final double PLAY_SPEED_MIN = 0.1;
    static {
        // Runs when the class is initialized, before any native method below can be called. The
        // null context is never read by loadLibrary.
        loadLibrary(null);
    }

    /**
     * Tries LocalSoLoadManager.loadLibrary("localserver") by reflection, so that class is needed
     * only at run time. Any Throwable, such as a missing class or method or a link error, falls
     * through to System.loadLibrary. If that also fails it is only logged, and a later native call
     * then throws UnsatisfiedLinkError.
     */
    private static void loadLibrary(Context ctx) {
        try {
            Class<?> loadManager = Class.forName("com.qihoo.livecloud.tools.LocalSoLoadManager");
            loadManager.getMethod("loadLibrary", new Class[]{String.class})
                    .invoke(null, new Object[]{"localserver"});
        } catch (Throwable e) {
            // Reflect failed
            NetLogger.i(TAG, "loadLibrary localserver failed by relinker, e=" + e.getMessage());
            try {
                System.loadLibrary("localserver");
            } catch (Throwable e1) {
                NetLogger.i(TAG, "loadLibrary localserver failed, e=" + e1.getMessage());
            }
        }
    }

    /**
     * Synchronized so the read of sInit takes the same lock that init and destory write it under.
     * Both conditions must hold.
     */
    private static synchronized boolean isGodseesInit() {
        boolean init = LocalServer.isInitialized() && sInit;
        return init;
    }

    // ----- 接口类 -----

    public interface EventCallback {

        void onSeekComplete(String sid);

        void onError(String sid, int err);

        void onSignallingSendData(String sid, String msg);

        void onFrameDataCallback(String sid, int frameType, int width, int height, long pts, long duration, int rotationDegree, int nextPts);

        void onVerifyToken(String sid, int err);

        void onVideoState(String sid, String err);

        void onRecordResume(String sid);

        void onRecordPause(String sid);

        void onRecordPlayComplete(String sid);

        /**
         * getRecordTimeline itself returns only a status code, so the timeline entries for a
         * session arrive through this callback.
         */
        void onRecordTimeline(String sid, QHVCNetGodSeesRecordTimeline[] timelinelist);

        void onRecordUpdateCurrentTimestamp(String sid, long timestamp);

        void onRecordPlaybackRate(String sid, double value);
    }

    // ----- 外部接口 -----

    public static synchronized boolean init(EventCallback eventCallback) {
        NetLogger.i(TAG, "init");

        // Returns false without touching sInit when LocalServer is not ready.
        if (!LocalServer.isInitialized()) {
            return false;
        }

        // A null callback returns false. A non-zero native result is logged and also returns
        // false, but sInit keeps whatever value it had, so an earlier successful init stays in
        // effect.
        if (eventCallback != null) {
            int ret = Init(eventCallback);
            if (ret == 0) {
                sInit = true;
                return true;
            } else {
                NetLogger.e(TAG, "init ret = " + ret);
            }
        }
        return false;
    }

    /**
     * Only clears the flag and makes no native call. Afterwards every guarded method returns
     * false, null or does nothing until init succeeds again.
     */
    public static synchronized void destory() {
        sInit = false;
    }

    public static boolean preConnect(String sn, int channelNumber) {
        NetLogger.i(TAG, "preConnect. sn=" + sn + " channelNo=" + channelNumber);
        // Channel 0 is accepted, while a negative channel or an empty sn is rejected. The native
        // call returns nothing, so true only means the call was made.
        if (isGodseesInit() && !TextUtils.isEmpty(sn) && (channelNumber >= 0)) {
            PreConnect(sn, channelNumber);
            return true;
        }
        return false;
    }

    public static boolean receiveSignalingMessages(String msg) {
        NetLogger.i(TAG, "receive signaling messages = " + msg);
        if (isGodseesInit() && !TextUtils.isEmpty(msg)) {
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            OnLongLivedData(msg.getBytes());
            return true;
        }
        return false;
    }

    public static void setMaxWaitP2pTime(int timeout) {
        NetLogger.i(TAG, "set max wait p2p time ms = " + timeout);

        // Has no init or argument check, so any value, including negative ones, reaches native
        // code. Only the library load is required.
        SetMaxWaitP2pTime(timeout);
    }

    public static boolean createSession(String sid,
                                        String stunJson,
                                        String extra,
                                        String devkey,
                                        String sn,
                                        int channel,
                                        String offerJson,
                                        int type,
                                        Map<String, Object> options) {
        // type: 1:live 2:record 3:fielDownLoad
        // streamType: 1:main 2:deputy 3:thrid
        // playerReceivedataMode: 1:callback 2:flv
        NetLogger.i(TAG, "create session. " +
                "\nsid=" + sid +
                " \nclientId=" + stunJson +
                " \nappId=" + extra +
                " \nuserId=" + devkey +
                " \nserialNumber=" + sn +
                " \ndeviceChannelNumber=" + channel +
                " businessSign=" + offerJson +
                "\n(sessionType 1:live 2:record 3:fielDownLoad) \nsessionType=" + type +
                " \n{(streamType 1:main 2:deputy 3:thrid) (playerReceivedataMode 1:callback 2:flv)} \noptions=" + (options != null ? options.toString() : "null"));
        if (!isGodseesInit()) {
            return false;
        }
        // Only sid, sn and channel are validated. stunJson, extra, devkey, offerJson and options
        // go to native as given and may be null or empty.
        if (TextUtils.isEmpty(sid) || TextUtils.isEmpty(sn) || channel < 0) {
            return false;
        }
        int ret = CreateSession(sid, stunJson, extra, devkey, sn, channel, offerJson, type, options);
        // A native result of 0 is success. Any other value is logged and returns false.
        if (ret == 0) {
            return true;
        }
        NetLogger.e(TAG, "create session. ret=" + ret);
        return false;
    }

    public static boolean destroySession(String sid) {
        NetLogger.i(TAG, "destroySession sid = " + sid);
        if (isGodseesInit() && !TextUtils.isEmpty(sid)) {
            DestroySession(sid);
            return true;
        }
        return false;
    }

    public static boolean transferTokenToDevice(String sid, String token) {
        // The token value is masked in the log; only its presence is shown.
        NetLogger.i(TAG, "transfer token to device. sid=" + sid + " token=" + (token != null ? "<hidden>" : "null"));
        // A null token is rejected, but an empty token is passed on, unlike the empty-string
        // checks applied to sid.
        if (isGodseesInit() && !TextUtils.isEmpty(sid) && token != null) {
            int ret = TransferTokenToDevice(sid, token);
            if (ret == 0) {
                return true;
            }
            NetLogger.e(TAG, "transfer token to device. ret=" + ret);
        }
        return false;
    }

    public static String getPlayUrl(String sid) {
        NetLogger.i(TAG, "get play url. sid=" + sid);
        if (isGodseesInit() && !TextUtils.isEmpty(sid)) {
            // Returns whatever native returns. When the guard fails the result is null, so callers
            // must handle null either way.
            return GetPlayUrl(sid);
        }
        return null;
    }

    public static boolean getRecordTimeline(String sid, long begin, long end) {
        NetLogger.i(TAG, "get record timeline. sid=" + sid + " range(" + begin + ", " + end + ")");
        if (isGodseesInit() && !TextUtils.isEmpty(sid)) {
            // begin and end are passed unchanged, with no ordering or sign check, so a range like
            // (500, 100) still reaches native code.
            int ret = GetRecordTimeline(sid, begin, end);
            if (ret == 0) {
                return true;
            }
            NetLogger.e(TAG, "get record timeline. ret=" + ret);
        }
        return false;
    }

    public static boolean recordSeek(String sid, long time) {
        NetLogger.i(TAG, "record seek. sid=" + sid + " position=" + time);
        // Position 0 is allowed and negative positions are rejected, e.g. time = -1 returns false
        // without a native call.
        if (isGodseesInit() && !TextUtils.isEmpty(sid) && time >= 0) {
            int ret = RecordSeek(sid, time);
            if (ret == 0) {
                return true;
            }
            NetLogger.e(TAG, "record seek. ret=" + ret);
        }
        return false;
    }

    public static boolean recordPause(String sid) {
        NetLogger.i(TAG, "record pause. sid=" + sid);
        if (isGodseesInit() && !TextUtils.isEmpty(sid)) {
            int ret = RecordPause(sid);
            if (ret == 0) {
                return true;
            }
            NetLogger.e(TAG, "record pause. ret=" + ret);
        }
        return false;
    }

    public static boolean recordCancelPause(String sid) {
        NetLogger.i(TAG, "record cancel pause. sid=" + sid);
        if (isGodseesInit() && !TextUtils.isEmpty(sid)) {
            int ret = RecordCancelPause(sid);
            if (ret == 0) {
                return true;
            }
            NetLogger.e(TAG, "record cancel pause. ret=" + ret);
        }
        return false;
    }

    public static boolean setRecordPlaySpeed(String sid, double val) {
        NetLogger.i(TAG, "set record play speed. sid=" + sid + " rate=" + val);
        if (isGodseesInit() && !TextUtils.isEmpty(sid)) {
            // val reaches native as given. For example, 8.0 or 0.0 is passed unchanged, since
            // PLAY_SPEED_MIN and PLAY_SPEED_MAX are not referenced here.
            int ret = SetRecordPlaySpeed(sid, val);
            if (ret == 0) {
                return true;
            }
            NetLogger.e(TAG, "set record play speed. ret=" + ret);
        }
        return false;
    }

    public static boolean networkChange() {
        NetLogger.i(TAG, "network change");
        if (!isGodseesInit()) {
            return false;
        }
        // The native call returns nothing, so true only reflects that initialization was in place.
        NetworkChange();
        return true;
    }

    public static boolean updateSecretKey(String devkey, int[] uids, String[] keys) {
        NetLogger.i(TAG, "update secret key");
        // Empty arrays pass this check; only null arrays are rejected.
        if (!isGodseesInit() || TextUtils.isEmpty(devkey) || (uids == null) || (keys == null)) {
            return false;
        }
        // uids are printed in full, while keys contribute only their count to the log.
        NetLogger.i(TAG, "param sn=" + devkey + " keys=" + Arrays.toString(uids) + " values=<" + keys.length + " hidden>");
        // The two arrays are sent together without comparing their lengths.
        int ret = UpdateSecretKey(devkey, uids, keys);
        if (ret == NVDERR_SUCCESS) {
            return true;
        }
        NetLogger.e(TAG, "update secret key ret = " + ret);
        return false;
    }

    public static int decryptMediaData(int uid, String key, int dataSize, int mediaType) {
        NetLogger.i(TAG, "decrypt media data");
        if (isGodseesInit()) {
            // The native result is the return value when initialized.
            return DecryptMediaData(uid, key, dataSize, mediaType);
        }
        // When not initialized, the mediaType argument itself is returned; for example, mediaType
        // 2 yields 2.
        return mediaType;
    }

    public static void setMonitorVideoState(boolean value) {
        NetLogger.i(TAG, "set monitor video state");
        if (isGodseesInit()) {
            // The boolean is mapped to 1 or 0 for the native int parameter.
            SetMonitorVideoState(value ? 1 : 0);
        }
    }

    public static void setNetConnectType(int type) {
        NetLogger.i(TAG, "set net connect type. type = " + type);
        if (isGodseesInit()) {
            SetNetConnectType(type);
        }
    }

    public static void setDeviceNetAddr(String sn, String localip, int port) {
        NetLogger.i(TAG, "set device net addr. sn = " + sn + ", ip = " + localip + ", port = " + port);
        // No argument checks here: sn, localip and port go to native unchanged once initialized.
        if (isGodseesInit()) {
            SetDeviceNetAddr(sn, localip, port);
        }
    }

    public static void coreOnAppStart(String bid,
                                      String pid,
                                      String ver,
                                      String os,
                                      String mid,
                                      String model,
                                      String urlCC,
                                      Map<String, Object> options) {
        NetLogger.i(TAG, "core onAppStart. bid = " + bid + ", pid = " + pid + ", ver = " + ver + ", os = " + os + ", mid = " + mid + ", model = " + model + ", urlCC = " + urlCC + ", params = " + (options != null ? options.toString() : "null"));
        // Checks only LocalServer, not sInit, so this works before init and after destory.
        if (LocalServer.isInitialized()) {
            CoreOnAppStart(bid, pid, ver, os, mid, model, urlCC, options);
        }
    }

    public static String getDeviceFileDownloadUrl(String fileKey,
                                                  String clientId,
                                                  String appId,
                                                  String userId,
                                                  String serialNumber,
                                                  String businessSign,
                                                  String token,
                                                  long msbegin,
                                                  long msend) {
        NetLogger.i(TAG, "get device file download url. " +
                "\nfilekey=" + fileKey +
                " \nclientId=" + clientId +
                " \nappId=" + appId +
                " \nuserId=" + userId +
                " \nserialNumber=" + serialNumber +
                " \nbusinessSign=" + businessSign +
                " \ntoken=" + (token != null ? "<hidden>" : "null") +
                " \nrangeStart=" + msbegin +
                " \nrangeEnd=" + msend);
        // clientId is the one string not checked for emptiness, and msbegin and msend are passed
        // unvalidated. Here an empty token is rejected, which is stricter than
        // transferTokenToDevice.
        if (!isGodseesInit() || TextUtils.isEmpty(fileKey)
                || TextUtils.isEmpty(appId) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(serialNumber) || TextUtils.isEmpty(businessSign) || TextUtils.isEmpty(token)) {
            return null;
        }
        return GetDeviceFileDownloadUrl(fileKey, clientId, appId, userId, serialNumber, businessSign, token, msbegin, msend);
    }

    public static void updateCC(String urlCC) {
        NetLogger.i(TAG, "update net cc=" + urlCC);
        // An empty or null urlCC is silently ignored.
        if (isGodseesInit() && !TextUtils.isEmpty(urlCC)) {
            UpdateCC(urlCC);
        }
    }

    public static void enableTestEnvironment(boolean enable) {
        NetLogger.i(TAG, "enable test environment " + enable);

        if (isGodseesInit()) {
            // The boolean is converted to 1 or 0 for the native int parameter.
            EnableTestEnvironment(enable ? 1 : 0);
        }
    }

    // ----- native函数 -----

    private static native int Init(EventCallback eventCallback);

    /**
     * preConnect passes its sn argument into the clientId parameter.
     */
    private static native void PreConnect(String clientId, int channelNumber);

    private static native void OnLongLivedData(byte[] msg);

    private static native void SetMaxWaitP2pTime(int t); // ms

    private static native int CreateSession(String sid,
                                            String stunJson,
                                            String extra,
                                            String devkey,
                                            String sn,
                                            int channel,
                                            String offerJson,
                                            int type,
                                            Map<String, Object> options);

    private static native void DestroySession(String sid);

    private static native int TransferTokenToDevice(String sid, String token);

    /**
     * getPlayUrl passes its sid argument into the url parameter.
     */
    private static native String GetPlayUrl(String url);

    private static native int GetRecordTimeline(String sid, long start, long end);

    private static native int RecordSeek(String sid, long time);

    private static native int RecordPause(String sid);

    private static native int RecordCancelPause(String sid);

    private static native int SetRecordPlaySpeed(String sid, double val);

    private static native void NetworkChange();

    /**
     * updateSecretKey passes uids and keys here in the same order.
     */
    private static native int UpdateSecretKey(String devkey, int[] originuidall, String[] passwordall);

    /**
     * decryptMediaData passes its uid argument into keyPos.
     */
    private static native int DecryptMediaData(int keyPos, String key, int dataSize, int mediaType);

    /**
     * setMonitorVideoState passes 1 for true and 0 for false.
     */
    private static native void SetMonitorVideoState(int enableDecodeVideoVal);

    private static native void SetNetConnectType(int connectType);

    private static native void SetDeviceNetAddr(String sn, String deviceIp, int devicePort);

    private static native void CoreOnAppStart(String bid,
                                              String pid,
                                              String ver,
                                              String os,
                                              String mid,
                                              String model,
                                              String urlCC,
                                              Map<String, Object> options);

    /**
     * msbegin and msend are in milliseconds, as the trailing comments note, and bound the
     * requested range of the device file.
     */
    private static native String GetDeviceFileDownloadUrl(String fileKey,
                                                          String clientId,
                                                          String appId,
                                                          String userId,
                                                          String serialNumber,
                                                          String businessSign,
                                                          String token,
                                                          long msbegin, // ms
                                                          long msend);  // ms

    private static native void UpdateCC(String cc);

    /**
     * enableTestEnvironment passes 1 for true and 0 for false.
     */
    private static native void EnableTestEnvironment(int enable);

}
