/*
 * Fetches user info for the id given at construction through the main API's getUserInfo, then
 * hands the observable and callback to the inherited fetchRemoteData; onDataLoaded leaves the
 * result untouched.
 */
package com.DraleRel.author.mine.loader;

import com.DraleRel.author.mine.model.UserInfoRemoteData;
import com.DraleRel.remote.RemoteDataLoader;
import com.DraleRel.login.api.MainApiManager;
import com.DraleRel.login.api.MainApiManager.MainApi;
import com.peldavo.gids.baselibs.listener.ActionCallback;

import io.reactivex.Observable;

public class UserInfoLoader extends RemoteDataLoader<UserInfoRemoteData> {
    private String userId;
    private final String requestName  = "UserInfoRequest";

    /**
     * With this constructor userId stays null and is sent as null, unlike LikeFollowNumberLoader,
     * which swaps null for an empty string.
     */
    public UserInfoLoader(){}

    public UserInfoLoader(String userId){
        this.userId = userId;
    }

    @Override
    public void onDataLoaded(UserInfoRemoteData remoteData) {

    }

    public void load(ActionCallback<UserInfoRemoteData> callback) {
        MainApi api = MainApiManager.getInstance().getApi();
        // When there is no API instance, nothing is requested and the callback is not called.
        if (api != null) {
            Observable<UserInfoRemoteData> observable = api.getUserInfo(userId);
            fetchRemoteData(observable, callback);
        }
    }
}
