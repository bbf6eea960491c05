// Stand-in for the NetEase IM SDK: an event listener registered with the observer services; events come on the main thread.
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
