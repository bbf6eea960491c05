/*
 * Collects stat events sent by intent, batches them and uploads them to Aliyun SLS with a
 * temporary STS token, falling back to local storage. Events land in pendingStats, and
 * uploadPendingStats drains it into a LogUploadTask when 50 are queued or every 120 s on a
 * background HandlerThread. Failed batches come back through onFailure and are requeued. Each new
 * token from StatTokenRequester rebuilds logClient. Batches over 500, and whatever is pending at
 * destroy, go to LocalStatStore and are reloaded by onCreate.
 */
package com.DraleRel.stat;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Process;
import android.text.TextUtils;

import com.aliyun.sls.android.sdk.ClientConfiguration;
import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.SLSLog;
import com.aliyun.sls.android.sdk.core.auth.StsTokenCredentialProvider;
import com.peldavo.gids.baselibs.apk.AppVersionProvider;
import com.peldavo.gids.baselibs.network.DeviceIdProvider;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AppContextHolder;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatService extends Service implements LogUploadTask.UploadCallback, LocalStatStore.LoadCallback, StatTokenRequester.TokenCallback {

    /**
     * Synchronized because intents, the handler thread, upload callbacks and the store's pool
     * thread all add or remove entries.
     */
    private List<StatEntity> pendingStats = Collections.synchronizedList(new ArrayList<StatEntity>());
    /**
     * Device and build fields that buildLogGroup merges into every uploaded log.
     */
    private HashMap<String, String> commonParams;

    private volatile LOGClient logClient;

    /**
     * Set from a received token and cleared to force a new one; uploadPendingStats sends only
     * while both this and logClient are non-null.
     */
    private volatile StatTokenData.StatTokenBean tokenBean;


    private UploadTimerTask uploadTimer;
    private StopServiceTask stopTask;
    private HandlerThread handlerThread;
    private Handler handler;

    private StatTokenRequester tokenRequester;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d("StatService", "onCreate");
        // The service passes itself, so the token arrives through onTokenReceived.
        tokenRequester = new StatTokenRequester(this);
        tokenRequester.requestToken();
        initCommonParams();
        initTimer();

        // 启动是，去本地读取未上报成功的埋点日志，然后上报
        LocalStatStore.getInstance().loadStats(this);
    }

    private void initTimer() {
        uploadTimer = new UploadTimerTask();
        stopTask = new StopServiceTask();
        // Timer-driven uploads and the stop task run on this thread, off the main thread.
        handlerThread = new HandlerThread("StatService", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        // 每隔120s上报一次
        handler.postDelayed(uploadTimer, 2 * 60 * 1000);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.dralerel.wegoo.stat")) {
                StatEntity statEntity = intent.getParcelableExtra("statEntity");
                if (statEntity != null) {
                    pendingStats.add(statEntity);
                    // 收到新的log，打断stop任务的进行
                    handler.removeCallbacks(stopTask);
                    // 满50条记录发送1次
                    if (pendingStats.size() >= 50) {
                        // The 50th event triggers an immediate upload from the main thread, which
                        // also resets the 120 s timer.
                        uploadPendingStats();
                    }
                }
                LogUtils.d("StatService","onStartCommand, size = " + pendingStats.size());
            }
        }
        // Not sticky, so the system does not recreate the service after killing it; a new intent
        // starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // 在退出之前，保存未上报成功的埋点日志
        if (pendingStats != null && !pendingStats.isEmpty()) {
            LogUtils.d("StatService", "onDestory, statEntities.size = " + pendingStats.size());
            // A copy is saved because the store serializes it later on its own thread, after this
            // list has been cleared.
            LocalStatStore.getInstance().saveStats(new ArrayList<>(pendingStats));
            pendingStats.clear();
        }
        if (handler != null && uploadTimer != null) {
            handler.removeCallbacks(uploadTimer);
        }
        if (handlerThread != null) {
            handlerThread.quit();
        }
        super.onDestroy();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
    }

    private class UploadTimerTask implements Runnable {
        @Override
        public void run() {
            LogUtils.d("StatService", "on StatTimerRunnable start");
            uploadPendingStats();
        }
    }

    private class StopServiceTask implements Runnable {
        @Override
        public void run() {
            LogUtils.d("StatService", "stop statService");
            StatService.this.stopSelf();
        }
    }

    /**
     * A null token means the request failed, and the pending list then stays in memory unless it
     * has grown past 500; for example, 501 events are written to the store and cleared.
     */
    @Override
    public void onTokenReceived(StatTokenData.StatTokenBean token) {
        if (token != null) {
            tokenBean = token;
            tokenBean.utcToLocal();
            LogUtils.d("StatService", "onTokenResponse, expireData = " + token.expireTime);
            // 重新创建客户端
            createLogClient(token);
        } else {
            // 获取token失败了， 如果日志积压太多的话，储存到本地
            if (pendingStats.size() > 500) {
                saveStatsToLocal();
            }
        }
    }

    /**
     * Each token gets a fresh client with its STS key, secret and security token, 15 s connect and
     * socket timeouts, up to 5 concurrent requests and 2 retries, over mobile data or Wi-Fi.
     */
    private void createLogClient(StatTokenData.StatTokenBean token) {
        StsTokenCredentialProvider credentialProvider = new StsTokenCredentialProvider(token.credentials.AccessKeyId,
                token.credentials.AccessKeySecret,
                token.credentials.SecurityToken);
        ClientConfiguration config = new ClientConfiguration();
        config.setConnectionTimeout(15000);
        config.setSocketTimeout(15000);
        config.setMaxConcurrentRequest(5);
        config.setMaxErrorRetry(2);
        config.setCachable(false);
        config.setConnectType(ClientConfiguration.NetworkPolicy.WWAN_OR_WIFI);
        SLSLog.enableLog();
        logClient = new LOGClient(getApplicationContext(), token.endpoint, credentialProvider, config);
    }

    /**
     * Synchronized so the timer, intent and callback paths cannot interleave a copy-and-clear of
     * pendingStats. Each exit first removes both tasks and then reschedules exactly one timer run
     * or one stop task.
     */
    private synchronized void uploadPendingStats() {
        // 在这里移除上报，怕在发送的时候，定时上报不停的进来导致一下子发送了两次
        handler.removeCallbacks(uploadTimer);
        handler.removeCallbacks(stopTask);
        // Without a token or client nothing is sent: a throttled token request is tried and the
        // next round is 120 s away.
        if (tokenBean == null || logClient == null) {
            // 为空去请求一次
            LogUtils.d("StatService", "asyncUploadLog, token empty");
            tokenRequester.requestToken();
            handler.postDelayed(uploadTimer, 2 * 60 * 1000);
            return;
        }
        // An empty queue with a valid client means the work is done, so stopping is scheduled
        // instead of the timer.
        if (pendingStats.isEmpty()) {
            LogUtils.d("StatService", "asyncUploadLog, statEntities empty prepare stop");
            handler.postDelayed(stopTask, 5 * 1000);
            return;
        }

        // expireTime is in seconds, hence the multiplication by 1000. For example, expireTime 1000
        // becomes 1,000,000 ms, and the token counts as expired once the clock minus diffTime
        // passes that. A zero or negative expireTime skips the check.
        if (tokenBean != null && tokenBean.expireTime > 0
                && (tokenBean.expireTime * 1000L) < (System.currentTimeMillis() - tokenBean.diffTime)) {
            LogUtils.d("StatService", "asyncUploadLog, token expired");
            if (pendingStats.size() > 500) {
                saveStatsToLocal();
            } else {
                // tokenBean is cleared only if a new request actually went out, so a throttled
                // call keeps the old token and the next round checks it again.
                if (tokenRequester.requestToken()) {
                    tokenBean = null;
                }
            }
            // 失败之后，无论如何再延时发一次
            handler.postDelayed(uploadTimer, 2 * 60 * 1000);
            return;
        }
        if (tokenBean != null) {
            // The snapshot is taken and removed under this lock, and events added afterwards wait
            // for the next round.
            ArrayList<StatEntity> entities = new ArrayList<>();
            entities.addAll(pendingStats);
            // 从记录中移除即将上报的项
            pendingStats.removeAll(entities);
            if (tokenBean != null) {
                new LogUploadTask(tokenBean.logproject,
                        tokenBean.logstore,
                        buildLogGroup(entities),
                        entities).setListener(this)
                        .post(logClient);
            }
        }

        // 120s后再次定时发送
        handler.postDelayed(uploadTimer, 2 * 60 * 1000);
        LogUtils.d("StatService", "asyncUploadLog, post");
    }

    private void initCommonParams() {
        commonParams = new HashMap<>();
        commonParams.put("pkg", this.getPackageName());
        commonParams.put("m2", DeviceIdProvider.getInstance().getDeviceId());
        commonParams.put("env", "release");
        commonParams.put("channel", AppVersionProvider.getChannel());
        commonParams.put("version", "1.1.0");
        commonParams.put("brand", Build.MANUFACTURER.toLowerCase());
        commonParams.put("model", Build.MODEL.toLowerCase());
        commonParams.put("density", ScreenUtils.getScreenWidth(AppContextHolder.getApplicationContextSafe())
                + "x"
                + ScreenUtils.getScreenHeight(AppContextHolder.getApplicationContextSafe()));
        commonParams.put("sdk", Build.VERSION.SDK_INT + "");
    }

    /**
     * Each entity becomes one log with its own fields under fixed column names, followed by every
     * common parameter; the group keeps entity order.
     */
    private com.aliyun.sls.android.sdk.model.LogGroup buildLogGroup(ArrayList<StatEntity> entities) {
        com.aliyun.sls.android.sdk.model.LogGroup logGroup = new com.aliyun.sls.android.sdk.model.LogGroup();
        for (StatEntity entity : entities) {
            com.aliyun.sls.android.sdk.model.Log log = new com.aliyun.sls.android.sdk.model.Log();
            log.PutContent("event_id", entity.getSessionKey());
            log.PutContent("createTime", String.valueOf(entity.getTimestamp()));
            log.PutContent("key", entity.getModule());
            log.PutContent("action", entity.getAction());
            log.PutContent("label", entity.getLabel());
            log.PutContent("refer", entity.getRefer());
            log.PutContent("extra", entity.getExtra());
            log.PutContent("extra1", entity.getExtra1());
            log.PutContent("activitefrom", entity.getProcess());
            log.PutContent("process", entity.getDeviceInfo());
            log.PutContent("network", entity.getNetworkType());
            for (Map.Entry<String, String> entry : commonParams.entrySet()) {
                log.PutContent(entry.getKey(), entry.getValue());
            }
            logGroup.PutLog(log);
        }
        return logGroup;
    }

    /**
     * Stopping is scheduled only if nothing queued up meanwhile; otherwise the 120 s timer already
     * set by uploadPendingStats sends the rest.
     */
    @Override
    public void onSuccess() {
        // 消息发送成功之后，就是正常结束停止了
        if (pendingStats.isEmpty()) {
            LogUtils.d("StatService", "onReportSuccess, statEntities empty prepare stop");
            handler.postDelayed(stopTask, 5 * 1000);
        }
    }

    /**
     * Requeues the failed batch, spills to the store past 500, then retries only if a fresh token
     * request went out. tokenBean is cleared so uploadPendingStats takes its no-token branch,
     * where its own request is throttled. The batch then waits for the next 120 s round after the
     * new token arrives.
     */
    @Override
    public void onFailure(ArrayList<StatEntity> entities) {
        // 将发送失败的数据重新存入待发送列表
        pendingStats.addAll(entities);
        LogUtils.d("StatService", "onFailure, size = " + pendingStats.size());
        // 满500条点存入本地
        if (pendingStats.size() > 500) {
            saveStatsToLocal();
        }
        // 上报失败后，把token置为空，然后重新获取发送
        if (tokenRequester.requestToken()) {
            synchronized (this) {
                tokenBean = null; //方便外面去重新上报
            }
            uploadPendingStats();
        }
    }

    /**
     * Called on the store's pool thread with events saved earlier. They are uploaded at once only
     * if more than 50 are pending and a client already exists; otherwise the timer picks them up.
     */
    @Override
    public void onLoaded(List<StatEntity> localStats) {
        if (localStats != null && !localStats.isEmpty()) {
            LogUtils.d("StatService", "onGetStat, localStats = " + localStats.size());
            // 将发送失败的数据重新存入待发送列表
            pendingStats.addAll(localStats);
            if (pendingStats.size() > 50 && logClient != null) {
                uploadPendingStats();
            }
        }
    }

    /**
     * Locks the synchronized list itself so the copy, save and removal see the same contents; the
     * store gets its own list because it serializes it later.
     */
    private void saveStatsToLocal() {
        LogUtils.d("StatService", "saveStatToLocal");
        synchronized (pendingStats) {
            ArrayList<StatEntity> statEntities = new ArrayList<>(pendingStats.size());
            statEntities.addAll(pendingStats);
            LocalStatStore.getInstance().saveStats(statEntities);
            // 清空掉点
            pendingStats.removeAll(statEntities);
        }
    }
}
