// Stand-in for the NetEase IM SDK: a service call's result that can be given up before it is delivered.
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
    boolean abort();
}
