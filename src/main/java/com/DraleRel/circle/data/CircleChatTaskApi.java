/*
 * Fetches a topic's chat task from the main API and passes the result to the caller's callback via
 * the inherited request helper.
 */
package com.DraleRel.circle.data;

import com.DraleRel.remote.BaseRemoteRepository;
import com.DraleRel.login.api.MainApiManager;
import com.peldavo.gids.baselibs.listener.ActionCallback;

public class CircleChatTaskApi extends BaseRemoteRepository {

    public void loadChatTask(long topicId, ActionCallback<CircleChatTaskData> callback) {
        MainApiManager.MainApi api = MainApiManager.getInstance().getApi();
        // Without an API, the callback never fires.
        if (api != null) {

            requestData(api.getChatTask(topicId), callback);
        }
    }


}
