/*
 * Wraps three IM API calls for a topic: fetching its group info, subscribing to it, and checking
 * whether it is subscribed. Each is sent through the inherited request helper with the caller's
 * callback, and every method first looks up the API instance and skips the request when it is
 * missing.
 */
package com.DraleRel.circle.data;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.remote.BaseRemoteRepository;
import com.DraleRel.login.api.ImApiManager;
import com.peldavo.gids.baselibs.listener.ActionCallback;

public class CircleDetailApi extends BaseRemoteRepository {


    /**
     * Returns false when no API exists so the caller can react, unlike the other two methods,
     * which give no sign.
     */
    public boolean loadDetail(String topic_id, ActionCallback<CircleDetailData> callback) {
        ImApiManager.ImApi api = ImApiManager.getInstance().getApi();


        if (api == null) {
            return false;
        } else {

            requestData(api.getTopicGroupInfo(topic_id), callback);

            return true;
        }


    }

    public void loadGroupsByType(String topic_id, int subCount, ActionCallback<LemonRemoteData> callback) {
        ImApiManager.ImApi api = ImApiManager.getInstance().getApi();
        if (api != null) {
            requestData(api.subscribeTopic(topic_id, subCount), callback);
        }
    }

    public void joinCircle(String topic_id, ActionCallback<CircleJoinData> callback) {
        ImApiManager.ImApi api = ImApiManager.getInstance().getApi();
        if (api != null) {
            requestData(api.isTopicSubscribed(topic_id), callback);
        }
    }
}
