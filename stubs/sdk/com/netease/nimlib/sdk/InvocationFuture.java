// Stand-in for the NetEase IM SDK: the pending result of a service call; the callback is delivered on the main thread.
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
