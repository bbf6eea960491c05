/*
 * Sends a publish request built from PublishParam.toMap and passes the result to the callback.
 */
package com.DraleRel.publish.remote;

import com.DraleRel.publish.bean.PublishParam;
import com.DraleRel.publish.bean.PublishResultData;
import com.DraleRel.remote.BaseRemoteRepository;
import com.DraleRel.login.api.MainApiManager;
import com.peldavo.gids.baselibs.listener.ActionCallback;

public class PublishSubmitter extends BaseRemoteRepository
{

    public void submitPublish(PublishParam param, ActionCallback<PublishResultData> callback)
    {
        // A null param or a missing API returns without calling the callback.
        if(param == null)
        {
            return;
        }

        MainApiManager.MainApi api = MainApiManager.getInstance().getApi();
        if (api == null)
        {
            return;
        }
        requestData(api.publishFeeds(param.toMap()), callback);
    }
}
