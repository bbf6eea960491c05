/*
 * Sends the profile edits held in a UserInfoEditVo through the login service's updateProfile call.
 * onDataLoaded stores the returned user data with User.saveUserInfo.
 */
package com.DraleRel.author.mine.loader;

import android.content.Context;

import com.DraleRel.author.mine.model.UserInfoEditVo;
import com.DraleRel.login.model.LoginRemoteData;
import com.DraleRel.login.user.User;
import com.DraleRel.remote.RemoteDataLoader;
import com.DraleRel.login.api.LoginApi;
import com.DraleRel.login.api.LoginApi.LoginService;
import com.peldavo.gids.baselibs.listener.ActionCallback;
import com.peldavo.gids.baselibs.listener.RequestInfo;

import io.reactivex.Observable;

public class UserInfoEditLoader extends RemoteDataLoader<LoginRemoteData> {
    private UserInfoEditVo editVo;
    private final String requestName  = "UserInfoEditLoader";

    public UserInfoEditLoader(UserInfoEditVo editVo){
        this.editVo = editVo;
    }

    @Override
    public void onDataLoaded(LoginRemoteData remoteData) {
        // A null or invalid response throws a RuntimeException before anything is saved.
        if (remoteData == null || !remoteData.dataIsValid()) {
            throw new RuntimeException();
        }
        User.saveUserInfo(remoteData.data);
    }

    public void submit(Context context, ActionCallback<LoginRemoteData> callback) {
        LoginService service = LoginApi.getInstance().getService();
        if (service != null) {
            Observable<LoginRemoteData> observable = service.updateProfile(editVo);
            // The request carries a RequestInfo built from the given context; if the service is
            // null, nothing is sent and the callback is not called.
            loadRemoteData(observable, new RequestInfo(context), callback);
        }
    }
}
