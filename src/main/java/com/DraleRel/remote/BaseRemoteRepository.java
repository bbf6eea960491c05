/*
 * Runs RxJava network observables for subclasses. requestData and requestDataWithFeedback both
 * delegate to executeRequest and differ only in whether a RequestInfo is supplied. executeRequest
 * subscribes on the io scheduler and wraps the callback in a RemoteDataObserver, and an optional
 * interceptor sees each item before the base observer handles it. dispatchLemonData separately
 * turns a LemonRemoteData's items into a DataCallback for a list loader.
 */
package com.DraleRel.remote;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.ActionCallback;
import com.peldavo.gids.baselibs.listener.DataCallback;
import com.peldavo.gids.baselibs.listener.DataLoadListener;
import com.peldavo.gids.baselibs.listener.IRemoteData;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.network.RemoteDataObserver;

import io.reactivex.Observable;

public abstract class BaseRemoteRepository {
    /**
     * Hook that sees each delivered item before the base observer handles it.
     */
    public interface DataInterceptor<T> {
        void onIntercept(T data);
    }

    public <T extends IRemoteData> boolean requestData(Observable<T> ob, final ActionCallback<T> callback) {
        return executeRequest(ob, null, callback, null);
    }

    public <T extends IRemoteData> boolean requestDataWithFeedback(Observable<T> ob, RequestInfo requestInfo, final ActionCallback<T> callback) {
        return executeRequest(ob, requestInfo, callback, null);
    }

    public <T extends IRemoteData> boolean executeRequest(Observable<T> ob, RequestInfo requestInfo, final ActionCallback<T> callback, final DataInterceptor<T> interceptor) {
        if (ob != null) {
            // No observeOn is applied, so the callbacks run on whichever thread emits, which for a
            // synchronous source is the io thread.
            ob.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(new RemoteDataObserver<T>(callback, requestInfo) {
                        @Override
                        public void onNext(Object o) {
                            // Each emitted item is routed through the handleData override below,
                            // so the interceptor also runs for onNext deliveries.
                            handleData((T) o);
                        }

                        @Override
                        public void handleData(T data) {
                            // The interceptor runs before super.handleData, so any change it makes
                            // to the data is visible when the callback receives it.
                            if (interceptor != null) {
                                interceptor.onIntercept(data);
                            }
                            super.handleData(data);
                        }
                    });

            // True means only that a subscription was made; the outcome arrives asynchronously
            // through the callback.
            return true;
        } else {
            return false;
        }
    }

    protected void dispatchLemonData(LemonRemoteData data, RequestInfo requestInfo, DataLoadListener<ListItem> listener) {
        if (data != null && listener != null) {
            // requestInfo is dereferenced whenever data and listener are non-null, so callers must
            // pass one; its insertMode and pos set where the items are placed.
            DataCallback<ListItem> callback = new DataCallback<>(data.getItems(), requestInfo.insertMode);
            listener.onLoadSuccess(callback, requestInfo.pos);
        }
    }
}
