/*
 * First step of guest login: asks the login service for a guest token, sending the device id and
 * the caller's nonce. LoginManager passes the returned token, ts and salt on to GuestLoginRequest.
 */
package com.DraleRel.login.request;

import com.DraleRel.login.model.GuestTokenRemoteData;
import com.DraleRel.remote.BaseRemoteRepository;
import com.DraleRel.login.api.LoginApi;
import com.peldavo.gids.baselibs.listener.ActionCallback;

import io.reactivex.Observable;

public class GuestTokenRequest extends BaseRemoteRepository {

    private final String TAG = "GuestTokenRequest";

    public void execute(String deviceId, String nonce, final ActionCallback<GuestTokenRemoteData> callback) {
        LoginApi.LoginService service = LoginApi.getInstance().getService();
        // Returns without invoking the callback when no service is available.
        if (service == null) {
            return;
        }

        Observable<GuestTokenRemoteData> ob = service.getGuestToken(deviceId, nonce);

        requestData(ob, callback);
    }

}
