package com.peldavo.gids.baselibs.listener;

import com.peldavo.gids.baselibs.network.HttpLoader;

/**
 * A list that a loader fills: start, items, error and end of data, each for a load position.
 */
public interface DataLoadListener<T> {
    void onLoadStart(HttpLoader.HttpLoadPos pos);

    void onLoadSuccess(DataCallback<T> callback, HttpLoader.HttpLoadPos pos);

    void onLoadError(int errorCode, String msg, HttpLoader.HttpLoadPos pos);

    void onLoadEnd();
}
