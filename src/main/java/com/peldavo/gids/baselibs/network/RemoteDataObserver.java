/*
 * Adapts an RxJava stream of IRemoteData responses to an ActionCallback. Subscribing triggers
 * onStart. Each emitted item is checked and routed to onSuccess or onError, followed by last-page
 * and award handling. Stream errors are turned into a code and message, and completion calls
 * onComplete and then drops the listener.
 */
package com.peldavo.gids.baselibs.network;

import com.peldavo.gids.baselibs.listener.ActionCallback;
import com.peldavo.gids.baselibs.listener.IRemoteData;
import com.peldavo.gids.baselibs.listener.RequestInfo;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;

public class RemoteDataObserver<T extends IRemoteData> implements Observer {

    private ActionCallback<T> listener = null;
    private RequestInfo request = null;
    /**
     * Holds the most recent item so onError can fall back to its error code and message.
     */
    private T data = null;

    public RemoteDataObserver(ActionCallback<T> listener, RequestInfo request) {
        this.listener = listener;
        this.request = request;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (listener != null) {
            listener.onStart(request);
        }
    }

    public void handleData(T data) {
        this.data = data;
        if (this.data == null) {
            if (listener != null) {
                // A null item is reported as an error with code 124 and no further handling.
                listener.onError(request, 124, "server not return data");
            }
        } else if (!this.data.dataIsValid()) {
            if (listener != null) {
                listener.onError(request, this.data.getErrCode(), this.data.getErrMsg());
            }
        } else if (listener != null) {
            listener.onSuccess(data, request);
        }

        // These steps run for any non-null item, including invalid ones that already reported an
        // error. Award fields are passed as null when there is no request.
        if (data != null && data.isLastPage() && listener != null) {
            listener.onLastPage(request);
        }
        if (data != null) {
            data.doTaskAward(request != null ? request.getAwardTarget() : null, request != null ? request.getAwardRunnable() : null);
        }
    }

    @Override
    public void onError(Throwable e) {
        int errCode = 0;
        String errMsg = "";

        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            errCode = httpException.response().code();
            errMsg = httpException.response().message();
        } else if (e instanceof Exception) {
            errCode = 20;
            errMsg = e.getMessage();
        } else if (data != null) {
            errCode = data.getErrCode();
            errMsg = data.getErrMsg();
        }

        if (listener != null) {
            listener.onError(request, errCode, errMsg);
        }
    }

    @Override
    public void onComplete() {
        if (listener != null) {
            listener.onComplete();
            // Clearing the listener makes any later events skip every callback.
            listener = null;
        }
    }

    @Override
    public void onNext(Object value) {
        handleData((T) value);
    }
}
