/*
 * Lets a subclass override only the steps it needs; each step left alone is empty, so its event is
 * dropped.
 */
package com.peldavo.gids.baselibs.listener;

/**
 * An ActionCallback whose steps do nothing unless overridden.
 */
public abstract class ResponseCallback<T> implements ActionCallback<T> {
    @Override
    public void onStart(RequestInfo request) {
    }

    @Override
    public void onSuccess(T data, RequestInfo request) {
    }

    @Override
    public void onError(RequestInfo request, int errorCode, String errorMsg) {
    }

    @Override
    public void onLastPage(RequestInfo request) {
    }

    @Override
    public void onComplete() {
    }
}
