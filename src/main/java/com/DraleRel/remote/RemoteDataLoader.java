/*
 * Deprecated generic loader that subscribes an observable on the io scheduler and keeps the last
 * delivered item. The abstract onDataLoaded fires only for a non-null item whose dataIsValid is
 * true, and the base observer's handling follows. fetchRemoteData first requires MainApiManager to
 * have an API.
 */
package com.DraleRel.remote;

import com.DraleRel.login.api.MainApiManager;
import com.peldavo.gids.baselibs.listener.ActionCallback;
import com.peldavo.gids.baselibs.listener.IRemoteData;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.network.RemoteDataObserver;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

@Deprecated
public abstract class RemoteDataLoader<T extends IRemoteData> {
    /**
     * Overwritten by every delivered item, including null or invalid ones, so it always reflects
     * the latest delivery.
     */
    private T cachedData;

    public void loadRemoteData(Observable<T> ob, RequestInfo requestInfo, ActionCallback<T> callback) {
        if (ob != null) {
            ob.subscribeOn(Schedulers.io())
                    .subscribe(new RemoteDataObserver<T>(callback, requestInfo) {

                        @Override
                        public void handleData(T data) {
                            cachedData = data;
                            if (cachedData != null && cachedData.dataIsValid()) {
                                // Called before super.handleData, so the subclass has processed
                                // the data before the callback sees it.
                                RemoteDataLoader.this.onDataLoaded(cachedData);
                            }
                            super.handleData(data);
                        }
                    });
        }
    }

    public boolean fetchRemoteData(Observable<T> ob, ActionCallback<T> callback) {
        if (MainApiManager.getInstance().getApi() == null) {
            // False means nothing was subscribed; a null observable still returns true because
            // loadRemoteData silently ignores it.
            return false;
        }
        loadRemoteData(ob, new RequestInfo(), callback);
        return true;
    }

    protected abstract void onDataLoaded(T data);
}
