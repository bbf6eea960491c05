/*
 * Sends a Google login to the login service and passes the reply through RemoteDataLoader's
 * loadRemoteData to the caller's callback.
 */
package com.DraleRel.login.request;

import android.content.Context;

import com.DraleRel.login.auth.model.GoogleAuthInfo;
import com.DraleRel.login.model.LoginRemoteData;
import com.DraleRel.login.api.LoginApi;
import com.peldavo.gids.baselibs.listener.ActionCallback;
import com.peldavo.gids.baselibs.listener.RequestInfo;

import io.reactivex.Observable;

public class GoogleLoginRequest extends LoginBaseRequest {

    private final String TAG = "GoogleLoginRequest";

    private GoogleAuthInfo authInfo;
    private String loginFlag;

    public GoogleLoginRequest(GoogleAuthInfo authInfo, String loginFlag) {
        this.authInfo = authInfo;
        this.loginFlag = loginFlag;
    }

    public void execute(Context context, final ActionCallback<LoginRemoteData> callback) {
        LoginApi.LoginService service = LoginApi.getInstance().getService();

        // With no service available the call returns without ever invoking the callback.
        if (service == null) {
            return;
        }

        Observable<LoginRemoteData> ob = service.loginWithGoogle(authInfo, loginFlag);
        // Carries the caller's context, a request name and the silent flag ("1" or "0") as extra;
        // LoginManager passes a null context for silent logins.
        RequestInfo requestInfo = new RequestInfo(context);
        requestInfo.requestName = "googleLogin";
        requestInfo.setExtra(loginFlag);
        loadRemoteData(ob, requestInfo, callback);
    }

    /**
     * No own handling; results reach the caller only through the callback.
     */
    @Override
    public void onDataLoaded(LoginRemoteData remoteData) {
    }

}
