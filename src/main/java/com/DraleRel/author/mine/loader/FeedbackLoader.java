/*
 * Gathers feedback fields into a parameter map and sends it through the main API's publishFeedback
 * call. The constructor fills content, email and img_url, and addParam can add or replace entries.
 * submit sends the map as it stands, so addParam calls must come before submit to be part of the
 * request.
 */
package com.DraleRel.author.mine.loader;

import android.text.TextUtils;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.remote.RemoteDataLoader;
import com.DraleRel.login.api.MainApiManager;
import com.DraleRel.login.api.MainApiManager.MainApi;
import com.peldavo.gids.baselibs.listener.ActionCallback;
import com.peldavo.gids.baselibs.utils.RandomUtils;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;

public class FeedbackLoader extends RemoteDataLoader<LemonRemoteData> {
    private Map<String, String> params;
    private final String requestName  = "FeedbackLoader";

    public FeedbackLoader(String content, String email, String path){
        params = new HashMap<>();
        // Constructor values pass through RandomUtils.toParamValue, while addParam stores its
        // values as given.
        params.put("content", RandomUtils.toParamValue(content));
        params.put("email", RandomUtils.toParamValue(email));
        params.put("img_url", RandomUtils.toParamValue(path));
    }

    public FeedbackLoader addParam(String key, String value){
        // A null or empty key or value is skipped, and an existing key is overwritten; this is
        // returned for chaining.
        if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)){
            params.put(key,value);
        }
        return this;
    }

    @Override
    public void onDataLoaded(LemonRemoteData lemonRemoteData) {

    }

    public void submit(ActionCallback<LemonRemoteData> callback) {
        MainApi api = MainApiManager.getInstance().getApi();
        // Without an API instance no request is made and the callback is not called.
        if (api != null) {
            Observable<LemonRemoteData> observable = api.publishFeedback(params);
            fetchRemoteData(observable, callback);
        }
    }
}
