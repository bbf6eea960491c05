/*
 * Sends one DURATION user event to the server with the play position, the total time and the feed
 * identifiers, all as string parameters. The response is ignored.
 */
package com.DraleRel.video;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.remote.BaseRemoteRepository;
import com.DraleRel.login.api.MainApiManager;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

public class DurationReporter extends BaseRemoteRepository {

    public DurationReporter() {}

     public void reportDuration(int duration, int totaltime, int topicId, String feedId, String classId) {
         MainApiManager.MainApi api =  MainApiManager.getInstance().getApi();
         // Without an API instance the event is not sent.
         if (api != null) {
             // Numbers are converted with String.valueOf, while feedId and classId go in as given;
             // HashMap accepts a null value.
             Map<String,String> params = new HashMap<>();
             params.put("action","DURATION");
             params.put("duration",String.valueOf(duration));
             params.put("topic_id",String.valueOf(topicId));
             params.put("feed_id",feedId);
             params.put("tt",String.valueOf(totaltime));
             params.put("class_id",classId);
             // The empty onSuccess means no caller learns the result.
             requestData(api.pushUserEvent(params), new ResponseCallback<LemonRemoteData>() {
                 @Override
                 public void onSuccess(LemonRemoteData data, RequestInfo info) {

                 }
             });
         }
    }
}
