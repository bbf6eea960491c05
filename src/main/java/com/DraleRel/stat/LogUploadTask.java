/*
 * Wraps one batch of stat entities as an SLS PostLogRequest and sends it asynchronously through a
 * LOGClient. The request itself is what gets posted, so the project, store and log group given to
 * the constructor go out as they are. The entity list is kept only to return to the UploadCallback
 * if sending fails. Callers chain setListener before post.
 */
package com.DraleRel.stat;

import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.model.LogGroup;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.LogUtils;

import java.util.ArrayList;

public class LogUploadTask extends PostLogRequest {

    private ArrayList<StatEntity> stats;
    private UploadCallback listener;

    public interface UploadCallback {
        void onSuccess();

        void onFailure(ArrayList<StatEntity> entities);
    }

    /**
     * stats should match the entities in logGroup, since that list is what onFailure hands back
     * for retrying.
     */
    public LogUploadTask(String logProjectName, String logStoreName,
                         LogGroup logGroup, ArrayList<StatEntity> stats) {
        super(logProjectName, logStoreName, logGroup);
        this.stats = stats;
    }

    public LogUploadTask setListener(UploadCallback listener) {
        this.listener = listener;
        return this;
    }

    public void post(LOGClient client) {
        // With nothing to send or no client, it returns without calling the listener, so neither
        // onSuccess nor onFailure fires.
        if (stats == null || stats.isEmpty() || client == null) {
            return;
        }
        try {
            // Both outcomes are reported through the SDK callback, and failures give back the same
            // list so the caller can requeue it.
            client.asyncPostLog(this, new CompletedCallback<PostLogRequest, PostLogResult>() {
                @Override
                public void onSuccess(PostLogRequest logPullRequest, PostLogResult logPullResult) {
                    LogUtils.d("StatService", "onPostSuccess");
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }

                @Override
                public void onFailure(PostLogRequest logPullRequest, LogException e) {
                    LogUtils.d("StatService", "onPostFailure, errorCode = " + e.getErrorCode()
                            + " ; errMsg = " + e.getErrorMessage());
                    if (listener != null) {
                        listener.onFailure(stats);
                    }
                }
            });
        } catch (LogException e) {
            // When the call throws here, the batch is handed back through onFailure.
            e.printStackTrace();
            if (listener != null) {
                listener.onFailure(stats);
            }
        }
    }
}
