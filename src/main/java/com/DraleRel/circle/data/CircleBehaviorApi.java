/*
 * Reports a circle behavior through the IM API using the inherited remote loader, and skips the
 * request silently when no API instance exists.
 */
package com.DraleRel.circle.data;

import com.DraleRel.remote.RemoteDataLoader;
import com.DraleRel.login.api.ImApiManager;
import com.peldavo.gids.baselibs.listener.RequestInfo;

public class CircleBehaviorApi extends RemoteDataLoader<CircleBehaviorData> {


    public void sendBehavior(String type, String target_id, String th_id, String node) {
        ImApiManager.ImApi api = ImApiManager.getInstance().getApi();
        if (api != null) {

            loadRemoteData(api.getGroupBehavior(type, target_id, th_id, node), new RequestInfo(), null);

        }
    }


    /**
     * Empty, so the reply is discarded.
     */
    @Override
    protected void onDataLoaded(CircleBehaviorData data) {

    }
}
