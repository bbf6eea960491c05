/*
 * Requests like and follow counts for a user id through the main API's getLikeAndFollowNum, then
 * passes the observable and callback to the inherited fetchRemoteData; onDataLoaded does nothing
 * with the result.
 */
package com.DraleRel.author.mine.loader;

import com.DraleRel.author.mine.model.LikeFollowNumberRemoteData;
import com.DraleRel.remote.RemoteDataLoader;
import com.DraleRel.login.api.MainApiManager;
import com.DraleRel.login.api.MainApiManager.MainApi;
import com.peldavo.gids.baselibs.listener.ActionCallback;

import io.reactivex.Observable;

public class LikeFollowNumberLoader extends RemoteDataLoader<LikeFollowNumberRemoteData> {
    private final String requestName  = "LikeFollowNumberRequest";

    @Override
    public void onDataLoaded(LikeFollowNumberRemoteData remoteData) {

    }

    public void loadLikeFollowNumber(String userId, ActionCallback<LikeFollowNumberRemoteData> callback) {
        MainApi api = MainApiManager.getInstance().getApi();
        // Without an API instance nothing is sent and the callback is never called.
        if (api != null) {
            // A null id is sent as an empty string rather than null.
            if(userId == null)userId = "";
            Observable<LikeFollowNumberRemoteData> observable = api.getLikeAndFollowNum(userId);
            fetchRemoteData(observable, callback);
        }
    }
}
