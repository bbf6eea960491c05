package com.DraleRel.stat;

import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.d_2;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.LogUtils;

import java.util.ArrayList;

/**
 * Upload request that keeps its StatEntity batch so a failure can hand it back to the listener for
 * re-queuing.
 */
public class LogUploadTask extends com.aliyun.sls.android.sdk.b.b {

    private ArrayList<StatEntity> stats;
    private UploadCallback listener;

    public interface UploadCallback {
        void onSuccess();

        void onFailure(ArrayList<StatEntity> entities);
    }

    public LogUploadTask(String logProjectName, String logStoreName,
                         com.aliyun.sls.android.sdk.a.b logGroup, ArrayList<StatEntity> stats) {
        super(logProjectName, logStoreName, logGroup);
        this.stats = stats;
    }

    public LogUploadTask setListener(UploadCallback listener) {
        this.listener = listener;
        return this;
    }

    public void post(d_2 client) {
        // An empty batch or a missing client returns without calling either listener method.
        if (stats == null || stats.isEmpty() || client == null) {
            return;
        }
        try {
            client.a(this, new com.aliyun.sls.android.sdk.core.b.a<com.aliyun.sls.android.sdk.b.b, com.aliyun.sls.android.sdk.c.b>() {
                @Override
                public void a(com.aliyun.sls.android.sdk.b.b logPullRequest, com.aliyun.sls.android.sdk.c.b logPullResult) {
                    LogUtils.log("StatService", "onPostSuccess");
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }

                @Override
                public void a(com.aliyun.sls.android.sdk.b.b logPullRequest, LogException e) {
                    LogUtils.log("StatService", "onPostFailure, errorCode = " + e.getErrorCode()
                            + " ; errMsg = " + e.getErrorMessage());
                    if (listener != null) {
                        // Returns the same list instance the caller passed in, which StatService
                        // re-adds to its queue.
                        listener.onFailure(stats);
                    }
                }
            });
        } catch (LogException e) {
            // When the call throws here, neither listener method runs.
            e.printStackTrace();
        }
    }
}
