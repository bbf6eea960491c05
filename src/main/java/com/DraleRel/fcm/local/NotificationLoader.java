/*
 * Fetches one push payload from the server and hands it to a callback. requestNotification gets
 * the API from MainApiManager and passes its getPush call to the inherited requestData. On success
 * it forwards the parsed NotificationRemoteData.
 */
package com.DraleRel.fcm.local;

import com.DraleRel.fcm.model.NotificationRemoteData;
import com.DraleRel.remote.BaseRemoteRepository;
import com.DraleRel.login.api.MainApiManager;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback;

public class NotificationLoader extends BaseRemoteRepository {
    public void requestNotification(final NotificationCallback callback) {
        MainApiManager.MainApi api = MainApiManager.getInstance().getApi();
        // With no API available nothing is requested and the callback is never called. Because
        // only onSuccess is overridden, failed requests also never reach the callback.
        if (api != null) {
            requestData(api.getPush(), new ResponseCallback<NotificationRemoteData>() {
                @Override
                public void onSuccess(NotificationRemoteData remote, RequestInfo info) {
                    // Keeps the base callback's own success handling before the result is
                    // forwarded.
                    super.onSuccess(remote, info);
                    if (callback!=null){
                        callback.onNotification(remote);
                    }
                }
            });
        }
    }

    public interface NotificationCallback {
        void onNotification(NotificationRemoteData notification);
    }
}
