/*
 * Loads the single top activity for a topId through MainApi and passes the parsed
 * CircleTopActivityData to the contract listener's onTopActivityLoaded. Unlike the list
 * repository, it has no paging and no list listener. Nothing happens when no MainApi is available
 * or when callback is null.
 */
package com.DraleRel.circle.activities.data;

import com.DraleRel.circle.activities.ICircleActivitiesContract;
import com.DraleRel.remote.BaseRemoteRepository;
import com.DraleRel.login.api.MainApiManager;
import com.DraleRel.login.api.MainApiManager.MainApi;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback;

public class CircleTopActivityRepository extends BaseRemoteRepository {

    public void loadTopActivity(String topId, final ICircleActivitiesContract.ActivitiesDataListener callback) {
        MainApi mainApi = MainApiManager.getInstance().getApi();
        if (mainApi != null) {
            requestData(mainApi.getTopActivity(topId), new ResponseCallback<CircleTopActivityData>() {
                @Override
                public void onSuccess(CircleTopActivityData data, RequestInfo requestInfo) {
                    if (callback != null) {
                        callback.onTopActivityLoaded(data);
                    }
                }
            });
        }
    }
}
