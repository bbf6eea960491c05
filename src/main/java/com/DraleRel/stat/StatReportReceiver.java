/*
 * Collects stat records broadcast inside the app, queues them in memory and uploads them in
 * batches as log groups to a log service, through a client built from a temporary token. The
 * single instance from getInstance requests a token, builds the device parameters, starts a
 * two-minute upload timer on its own thread and reloads records saved earlier. uploadPending
 * drains the queue only when it has a live token and client; otherwise it requests a token and
 * waits for the next tick. Records go to LocalStatStore when the queue passes 100 while uploads
 * stall, and on unregister.
 */
package com.DraleRel.stat;

import com.peldavo.gids.baselibs.utils.ScreenUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;

import com.aliyun.sls.android.sdk.ClientConfiguration;
import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.SLSLog;
import com.aliyun.sls.android.sdk.core.auth.StsTokenCredentialProvider;
import com.aliyun.sls.android.sdk.model.Log;
import com.aliyun.sls.android.sdk.model.LogGroup;
import com.peldavo.gids.baselibs.apk.AppVersionProvider;
import com.peldavo.gids.baselibs.network.DeviceIdProvider;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AppContextHolder;
import com.peldavo.gids.baselibs.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatReportReceiver extends BroadcastReceiver implements LogUploadTask.UploadCallback, LocalStatStore.LoadCallback, StatTokenRequester.TokenCallback {

    private static final String TAG = "StatService";


    /**
     * 2 * 60 * 1000 = 120000 ms, the wait between timer-driven upload attempts.
     */
    private static final int DEFAULT_SPAN_TIME = 2 * 60 * 1000;

    /**
     * A synchronized list, because onReceive on the main thread and the upload thread both add and
     * remove records.
     */
    private List<StatEntity> pendingStats = Collections.synchronizedList(new ArrayList<StatEntity>());

    private Handler uploadHandler;

    private HandlerThread uploadThread;

    private UploadTimerTask uploadTask;


    private StatTokenRequester tokenRequester = new StatTokenRequester(this);

    /**
     * Null until onTokenReceived, and reset to null to make uploads wait for a new token; volatile
     * so the upload thread sees changes.
     */
    private volatile StatTokenData.StatTokenBean token;

    private volatile LOGClient logClient;

    private HashMap<String, String> commonParams;

    /**
     * Order matters: the upload handler must exist before loadStats, because its callback can
     * reach uploadPending, which posts to that handler.
     */
    private StatReportReceiver() {
        tokenRequester.requestToken();
        initCommonParams();
        startUploadTimer();
        LocalStatStore.getInstance().loadStats(this);
    }

    public void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dralerel.wegoo.stat");
        Context context = AppContextHolder.getApplicationContextSafe();
        // RECEIVER_NOT_EXPORTED, available from API 33, limits delivery to broadcasts from this
        // app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        else {
            context.registerReceiver(this, filter);
        }
    }

    public void unregister() {
        // Queued records are handed to LocalStatStore, where the constructor's loadStats finds
        // them.
        AppContextHolder.getApplicationContextSafe().unregisterReceiver(this);
        saveStatToLocal();
    }


    public static StatReportReceiver getInstance() {
        // Double-checked locking, which relies on instance being volatile.
        if (instance == null) {
            synchronized (StatReportReceiver.class) {
                if (instance == null) {
                    instance = new StatReportReceiver();
                }
            }
        }
        return instance;
    }

    private void startUploadTimer() {
        uploadTask = new UploadTimerTask();
        // Timer ticks run on this background-priority thread rather than the main thread.
        uploadThread = new HandlerThread("StatService", Process.THREAD_PRIORITY_BACKGROUND);
        uploadThread.start();
        uploadHandler = new Handler(uploadThread.getLooper());
        uploadHandler.postDelayed(uploadTask, DEFAULT_SPAN_TIME);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !TextUtils.equals(intent.getAction(), "com.dralerel.wegoo.stat")) {
            return;
        }

        // A missing extra is ignored. Once 50 records are queued, an upload starts at once instead
        // of waiting for the timer.
        StatEntity entity = intent.getParcelableExtra("statEntity");
        if(entity != null) {
            pendingStats.add(entity);
            if (pendingStats.size() >= 50) {
                uploadPending();
            }
        }
        LogUtils.d(TAG, "onReceive, size = " + pendingStats.size());
    }

    private void initCommonParams() {
        commonParams = new HashMap<>();
        // These values are added to every log in buildLogGroup; density is width and height joined
        // by x, e.g. "1080x2340".
        commonParams.put("pkg", AppContextHolder.getAppContext().getPackageName());
        commonParams.put("m2", DeviceIdProvider.getInstance().getDeviceKey());
        commonParams.put("env", "release");
        commonParams.put("channel", AppVersionProvider.getChannel());
        commonParams.put("version", "1.1.0");
        commonParams.put("brand", Build.MANUFACTURER.toLowerCase());
        commonParams.put("model", Build.MODEL.toLowerCase());
        commonParams.put("density", ScreenUtils.getScreenWidth(AppContextHolder.getApplicationContextSafe()) + "x" + ScreenUtils.getScreenHeight(AppContextHolder.getApplicationContextSafe()));
        commonParams.put("sdk", "" + Build.VERSION.SDK_INT);
    }

    private void createLogClient(StatTokenData.StatTokenBean token) {

        // The client uses the token's temporary credentials and endpoint, 15-second connect and
        // socket timeouts, at most 5 concurrent requests, 2 error retries, no caching and any
        // network type; a new client is built for each token.
        StsTokenCredentialProvider credentialProvider = new StsTokenCredentialProvider(token.credentials.AccessKeyId, token.credentials.AccessKeySecret, token.credentials.SecurityToken);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        conf.setCachable(false);
        conf.setConnectType(ClientConfiguration.NetworkPolicy.WWAN_OR_WIFI);

        SLSLog.enableLog();
        logClient = new LOGClient(AppContextHolder.getApplicationContextSafe(), token.endpoint, credentialProvider, conf);
    }

    private synchronized void uploadPending() {
        // Every path below reposts the task, so removing it first leaves exactly one pending tick
        // and restarts the two-minute wait.
        uploadHandler.removeCallbacks(uploadTask);
        if (token == null || logClient == null) {
            LogUtils.d(TAG, "asyncUploadLog, token empty");
            tokenRequester.requestToken();
            uploadHandler.postDelayed(uploadTask, DEFAULT_SPAN_TIME);
            return;
        }

        if (pendingStats.isEmpty()) {
            uploadHandler.postDelayed(uploadTask, DEFAULT_SPAN_TIME);
            return;
        }

        // expireTime is in seconds, checked against the clock shifted by diffTime. With expireTime
        // 1700 and diffTime 0, the token counts as expired once currentTimeMillis passes 1700000.
        if (token != null && token.expireTime > 0
                && token.expireTime * 1000L < System.currentTimeMillis() - token.diffTime) {
            LogUtils.d(TAG, "asyncUploadLog, token expired");
            // Above 100 records, the queue is persisted; otherwise, if requestToken returns true,
            // the token is cleared so later calls wait for the new one.
            if (pendingStats.size() > 100) {
                saveStatToLocal();
            }
            else if (tokenRequester.requestToken()){
                token = null;
            }
            uploadHandler.postDelayed(uploadTask, DEFAULT_SPAN_TIME);
            return;
        }

        if (token != null) {
            // The batch is copied and removed from the queue before upload, and a failed batch
            // returns through onFailure.
            ArrayList<StatEntity> pending = new ArrayList<>();
            pending.addAll(pendingStats);
            pendingStats.removeAll(pending);
            if(token != null) {
                new LogUploadTask(token.logproject, token.logstore, buildLogGroup(pending), pending)
                        .setListener(this).post(logClient);
            }
        }


        uploadHandler.postDelayed(uploadTask, DEFAULT_SPAN_TIME);
        LogUtils.d(TAG, "asyncUploadLog, post");


    }

    /**
     * Maps each record's fields to named keys, then appends every common parameter, so each log
     * carries the device and app details.
     */
    private LogGroup buildLogGroup(ArrayList<StatEntity> pending) {
        LogGroup logGroup = new LogGroup();
        for (StatEntity statLog : pending) {
            Log log = new Log();
            log.PutContent("event_id", statLog.getSessionKey());
            log.PutContent("createTime", String.valueOf(statLog.getTimestamp()));//time
            log.PutContent("key", statLog.getModule());
            log.PutContent("action", statLog.getAction());//action
            log.PutContent("label", statLog.getLabel());
            log.PutContent("refer", statLog.getRefer());//refer
            log.PutContent("extra", statLog.getExtra());//extra
            log.PutContent("extra1", statLog.getExtra1());//extra1
            log.PutContent("activitefrom", statLog.getProcess());
            log.PutContent("process", statLog.getDeviceInfo());
            log.PutContent("network", statLog.getNetworkType());
            for (Map.Entry<String, String> param : commonParams.entrySet()) {
                log.PutContent(param.getKey(), param.getValue());
            }
            logGroup.PutLog(log);
        }
        return logGroup;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onFailure(ArrayList<StatEntity> pending) {
        pendingStats.addAll(pending);
        LogUtils.d(TAG, "onFailure, size = " + pendingStats.size());
        if (pendingStats.size() > 100) {
            saveStatToLocal();
        }
        if (tokenRequester.requestToken()) {
            synchronized (this) {
                token = null;
            }
            uploadPending();
        }

    }

    @Override
    public void onLoaded(List<StatEntity> localStats) {
        // Loaded records upload at once only when the queue exceeds 50 and a client already
        // exists; otherwise the timer picks them up.
        if (localStats == null || localStats.isEmpty()) {
            return;
        }
        LogUtils.d(TAG, "onGetStat, localStats = " + localStats.size());
        pendingStats.addAll(localStats);
        if (pendingStats.size() > 50 && logClient != null) {
            uploadPending();
        }


    }

    @Override
    public void onTokenReceived(StatTokenData.StatTokenBean token) {
        // utcToLocal is applied before the expiry check ever sees this token. With no token, a
        // queue over 100 records is persisted instead.
        if(token != null) {
            this.token = token;
            this.token.utcToLocal();
            LogUtils.d(TAG, "onTokenResponse, expireData = " + token.expireTime);
            createLogClient(token);
        }
        else {
            if (pendingStats.size() > 100) {
                saveStatToLocal();
            }
        }
    }

    private void saveStatToLocal() {
        LogUtils.d(TAG, "saveStatToLocal");
        // Locks the synchronized list itself, so no add can slip in between the copy and the
        // removal and be dropped unsaved.
        synchronized (pendingStats) {
            ArrayList<StatEntity> pending = new ArrayList<>(pendingStats.size());
            pending.addAll(pendingStats);
            LocalStatStore.getInstance().saveStats(pending);
            pendingStats.removeAll(pending);
        }
    }


    private class UploadTimerTask implements Runnable {
        @Override
        public void run() {
            LogUtils.d(TAG, "on StatTimerRunnable start");
            uploadPending();
        }
    }

    /**
     * volatile makes the fully built instance visible to threads that read it outside the lock in
     * getInstance.
     */
    private static volatile StatReportReceiver instance = null;

}
