/*
 * Sends a report for one activity. The constructor stores the content, contact, reason, id and
 * type, and submit sends them through MainApi.reportCircle with a fresh RequestInfo and the
 * caller's callback.
 */
package com.DraleRel.circle.activities.report;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.remote.BaseRemoteRepository;
import com.DraleRel.login.api.MainApiManager;
import com.DraleRel.login.api.MainApiManager.MainApi;
import com.peldavo.gids.baselibs.listener.ActionCallback;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.utils.RandomUtils;

public class CircleActivityReportRequest extends BaseRemoteRepository {
    private String content;
    private String contact;
    private String reason;
    private int activityId;
    private String activityType;

    public CircleActivityReportRequest(String content, String contact, String reason, int activityId, String activityType) {
        this.content = content;
        this.contact = contact;
        this.reason = reason;
        this.activityId = activityId;
        this.activityType = activityType;
    }

    public void submit(ActionCallback<LemonRemoteData> callback) {
        MainApi mainApi = MainApiManager.getInstance().getApi();
        if (mainApi != null) {
            // The type, content, contact and reason pass through RandomUtils.encode before
            // sending, while the activity id goes as a plain int. If no MainApi is available,
            // nothing is sent and the callback is not called.
            requestDataWithFeedback(mainApi.reportCircle(activityId, RandomUtils.encode(this.activityType), RandomUtils.encode(this.content), RandomUtils.encode(this.contact), RandomUtils.encode(this.reason)), new RequestInfo(), callback);
        }
    }
}
