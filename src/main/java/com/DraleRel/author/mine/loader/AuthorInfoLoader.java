/*
 * Fetches detail data for one user id through the main API's getUserInfoDetail call, then passes
 * the observable and the caller's callback to the inherited requestData.
 */
package com.DraleRel.author.mine.loader;

import com.DraleRel.author.mine.model.AuthorInfoRemoteData;
import com.DraleRel.remote.BaseRemoteRepository;
import com.DraleRel.login.api.MainApiManager;
import com.DraleRel.login.api.MainApiManager.MainApi;
import com.peldavo.gids.baselibs.listener.ActionCallback;

import io.reactivex.Observable;

public class AuthorInfoLoader extends BaseRemoteRepository {
    private String authorId;
    private final String requestName  = "AuthorInfoRequest";

    /**
     * With this constructor authorId stays null, and load sends null to getUserInfoDetail.
     */
    public AuthorInfoLoader(){}

    public AuthorInfoLoader(String userId){
        authorId = userId;
    }

    public void load(ActionCallback<AuthorInfoRemoteData> callback) {
        MainApi api = MainApiManager.getInstance().getApi();
        // When there is no API instance, nothing is requested and the callback is never called.
        if (api != null) {
            Observable<AuthorInfoRemoteData> observable = api.getUserInfoDetail(authorId);
            requestData(observable, callback);
        }
    }
}
