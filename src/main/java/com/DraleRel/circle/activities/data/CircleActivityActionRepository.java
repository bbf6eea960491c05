/*
 * Sends activity action requests through MainApi without using their results. Each method does
 * nothing when MainApiManager has no MainApi.
 */
package com.DraleRel.circle.activities.data;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.remote.BaseRemoteRepository;
import com.DraleRel.login.api.MainApiManager;
import com.DraleRel.login.api.MainApiManager.MainApi;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback;

public class CircleActivityActionRepository extends BaseRemoteRepository {

    /**
     * Sends the request built by mainApi.shareActivity with activityId, activityType and userId;
     * the caller gets no result back.
     */
    public void restoreActivity(int activityId, String activityType, int userId) {
        MainApi mainApi = MainApiManager.getInstance().getApi();
        if (mainApi != null) {
            requestData(mainApi.shareActivity(activityId, activityType, userId), new ResponseCallback<LemonRemoteData>() {
                @Override
                public void onSuccess(LemonRemoteData data, RequestInfo requestInfo) {

                }
            });
        }
    }

    /**
     * Sends the request built by mainApi.likeActivity with activityId, activityType and userId; as
     * above, success is not reported back.
     */
    public void deleteActivity(int activityId, String activityType, int userId) {
        MainApi mainApi = MainApiManager.getInstance().getApi();
        if (mainApi != null) {
            requestData(mainApi.likeActivity(activityId, activityType, userId), new ResponseCallback<LemonRemoteData>() {
                @Override
                public void onSuccess(LemonRemoteData data, RequestInfo requestInfo) {

                }
            });
        }
    }
}
