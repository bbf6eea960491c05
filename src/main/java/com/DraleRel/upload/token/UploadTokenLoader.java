/*
 * Base class for loaders that fetch an upload token. A subclass builds the request Observable, and
 * load passes it with the caller's callback to RemoteDataLoader.fetchRemoteData.
 */
package com.DraleRel.upload.token;

import com.DraleRel.remote.RemoteDataLoader;
import com.DraleRel.upload.model.UploadTokenRemoteData;
import com.peldavo.gids.baselibs.listener.ActionCallback;

import io.reactivex.Observable;

public abstract class UploadTokenLoader extends RemoteDataLoader<UploadTokenRemoteData>{

    public abstract Observable<UploadTokenRemoteData> createObservable();

    public void load(ActionCallback<UploadTokenRemoteData> callback) {
        // createObservable runs again on each load, so every call builds a new request; subclasses
        // may return null here.
        fetchRemoteData(createObservable(), callback);
    }

    /**
     * Does nothing with the loaded token.
     */
    @Override
    protected void onDataLoaded(UploadTokenRemoteData data) {

    }
}
