/*
 * Exchanges a stored auth token for fresh login data. LoginManager uses it for automatic login and
 * for refresh.
 */
package com.DraleRel.login.request;

import android.content.Context;

import com.DraleRel.login.model.LoginRemoteData;
import com.DraleRel.remote.BaseRemoteRepository;
import com.DraleRel.login.api.LoginApi;
import com.peldavo.gids.baselibs.listener.ActionCallback;
import com.peldavo.gids.baselibs.listener.RequestInfo;

import io.reactivex.Observable;

public class RefreshAuthTokenRequest extends BaseRemoteRepository {

    private final String TAG = "RefreshAuthTokenRequest";

    public void execute(Context context, String authToken, final ActionCallback<LoginRemoteData> callback) {
        LoginApi.LoginService service = LoginApi.getInstance().getService();
        // Returns without invoking the callback when no service is available.
        if (service == null) {
            return;
        }

        Observable<LoginRemoteData> ob = service.refreshToken(authToken);
        // Unlike the guest requests, this one carries a named request info with the caller's
        // context and goes through requestDataWithFeedback.
        RequestInfo requestInfo = new RequestInfo(context);
        requestInfo.requestName = "refreshAuthToken";

        requestDataWithFeedback(ob, requestInfo, callback);
    }

}
