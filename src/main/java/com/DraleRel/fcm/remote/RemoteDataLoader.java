/*
 * Sends a push-award request for one push id through the shared main API, using the base
 * repository's feedback helper with a RequestInfo that holds the context and callback. The
 * response itself is ignored here.
 */
package com.DraleRel.fcm.remote;

import android.content.Context;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.remote.BaseRemoteRepository;
import com.DraleRel.login.api.MainApiManager;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback;

public class RemoteDataLoader extends BaseRemoteRepository {
    public void load(Context context, String push_id, final Runnable callback) {
        MainApiManager.MainApi api = MainApiManager.getInstance().getApi();
        // With no API available, no request is made and this method never touches the callback.
        if (api == null) {
            return;
        }

        requestDataWithFeedback(api.pushAward(push_id), new RequestInfo(context, callback), new ResponseCallback<LemonRemoteData>() {
            @Override
            public void onSuccess(LemonRemoteData response, RequestInfo requestInfo) {

            }
        });
    }
}
