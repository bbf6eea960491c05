package com.peldavo.gids.baselibs.listener;

/**
 * The steps of one request, as RemoteDataObserver reports them.
 */
public interface ActionCallback<T> {
    void onStart(RequestInfo request);

    void onSuccess(T data, RequestInfo request);

    void onError(RequestInfo request, int errorCode, String errorMsg);

    void onLastPage(RequestInfo request);

    void onComplete();
}
