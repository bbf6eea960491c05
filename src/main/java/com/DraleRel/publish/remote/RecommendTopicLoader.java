/*
 * Fetches recommended topics and forwards the response to the callback. When no API instance
 * exists, it returns without calling it.
 */
package com.DraleRel.publish.remote;

import com.DraleRel.publish.bean.RecommendTopicData;
import com.DraleRel.remote.BaseRemoteRepository;
import com.DraleRel.login.api.MainApiManager;
import com.peldavo.gids.baselibs.listener.ActionCallback;

public class RecommendTopicLoader extends BaseRemoteRepository
{

    public void loadRecommendTopics(ActionCallback<RecommendTopicData> callback)
    {

        MainApiManager.MainApi api = MainApiManager.getInstance().getApi();
        if (api == null)
        {
            return;
        }

        requestData(api.getRecommendedTopics(), callback);
    }
}
