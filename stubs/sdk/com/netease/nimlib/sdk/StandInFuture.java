// Stand-in for the NetEase IM SDK: the future the stand-in's services return. The work is done when the call is
// made; the result goes to the callback on the main thread once both the result and the callback are there, then
// the follow-up (e.g. the data sync after a login) runs.
package com.netease.nimlib.sdk;

final class StandInFuture<T> implements AbortableFuture<T> {
    private RequestCallback<T> callback;
    private boolean callbackSet, done, delivered, aborted;
    private int code;
    private T result;
    private Runnable followUp;

    StandInFuture<T> then(Runnable followUp) {
        this.followUp = followUp;
        return this;
    }

    synchronized StandInFuture<T> finish(int code, T result) {
        this.code = code;
        this.result = result;
        done = true;
        deliverIfReady();
        return this;
    }

    @Override
    public synchronized void setCallback(RequestCallback<T> callback) {
        this.callback = callback;
        callbackSet = true;
        deliverIfReady();
    }

    @Override
    public synchronized boolean abort() {
        if (delivered) {
            return false;
        }
        aborted = true;
        return true;
    }

    private void deliverIfReady() {
        if (!done || !callbackSet || delivered || aborted) {
            return;
        }
        delivered = true;
        StandInServer.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    if (code == ResponseCode.RES_SUCCESS) {
                        callback.onSuccess(result);
                    } else {
                        callback.onFailed(code);
                    }
                }
                if (followUp != null) {
                    followUp.run();
                }
            }
        });
    }
}
