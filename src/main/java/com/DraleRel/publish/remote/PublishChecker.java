/*
 * Asks the server whether a share URL may be published and reports the answer as pass or reject.
 * The static entry point answers through PublishCheckCallback, always posting the call through
 * TaskExecutor. An empty URL, a missing API or a request error all pass, and only a response with
 * a non-zero result rejects. checkPublish is the raw request and stays silent when it cannot run.
 */
package com.DraleRel.publish.remote;

import android.text.TextUtils;

import com.DraleRel.publish.bean.PublishCheckRemoteData;
import com.DraleRel.remote.BaseRemoteRepository;
import com.DraleRel.login.api.MainApiManager;
import com.peldavo.gids.baselibs.listener.ActionCallback;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;

public class PublishChecker extends BaseRemoteRepository
{

    public static void checkPublishWithCallback(String feedID,String shareUrl,final PublishCheckCallback callback)
    {
        // Both cases are tested here because checkPublish returns without calling its callback in
        // them, so the caller would otherwise get no answer.
        if (TextUtils.isEmpty(shareUrl) || MainApiManager.getInstance().getApi() == null)
        {
            // Nothing can be checked, so publishing is not blocked
            TaskExecutor.getInstance().post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (callback != null)
                    {
                        callback.onPass();
                    }
                }
            });
            return;
        }
        PublishChecker checker = new PublishChecker();
        checker.checkPublish(feedID, shareUrl, new ResponseCallback<PublishCheckRemoteData>()
        {
            @Override
            public void onSuccess(final PublishCheckRemoteData data, RequestInfo requestInfo)
            {
                super.onSuccess(data, requestInfo);
                TaskExecutor.getInstance().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Only a non-zero result rejects, with the server's reason. A null body,
                        // null data or a result of 0 passes.
                        if (data != null && data.data != null && data.data.result != 0)
                        {
                            if (callback != null)
                            {
                                callback.onReject(data.data.reason);
                            }
                        }
                        else
                        {
                            if (callback != null)
                            {
                                callback.onPass();
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(RequestInfo requestInfo, int errorCode, String message)
            {
                // The superclass error handling runs first, then the caller is told to pass.
                super.onError(requestInfo, errorCode, message);

                // A failed check does not block publishing
                TaskExecutor.getInstance().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (callback != null)
                        {
                            callback.onPass();
                        }
                    }
                });
            }
        });
    }

    public void checkPublish(String feedID,String shareId, ActionCallback<PublishCheckRemoteData> callback)
    {
        // Returns without calling the callback, so callers get no answer for an empty shareId or a
        // missing API.
        if (TextUtils.isEmpty(shareId))
        {
            return;
        }

        MainApiManager.MainApi api = MainApiManager.getInstance().getApi();
        if (api == null)
        {
            return;
        }
        requestData(api.checkFeedExists(feedID,shareId), callback);
    }

    /**
     * onReject receives the reason field from the response exactly as it arrived.
     */
    public interface PublishCheckCallback
    {
        void onPass();
        void onReject(String reason);
    }
}
