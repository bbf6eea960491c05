package com.peldavo.gids.baselibs.listener;

import com.DraleRel.supplier.ListItem;

/**
 * A ResponseCallback that also reports the request's start, error and last page to the list that
 * asked for it, at the request's load position. Delivering the items stays with the subclass.
 */
public abstract class ResponseCallback2<T> extends ResponseCallback<T> {
    private final DataLoadListener<ListItem> loadListener;

    public ResponseCallback2() {
        this(null);
    }

    public ResponseCallback2(DataLoadListener<ListItem> loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onStart(RequestInfo request) {
        if (loadListener != null && request != null) {
            loadListener.onLoadStart(request.pos);
        }
    }

    @Override
    public void onError(RequestInfo request, int errorCode, String errorMsg) {
        if (loadListener != null && request != null) {
            loadListener.onLoadError(errorCode, errorMsg, request.pos);
        }
    }

    @Override
    public void onLastPage(RequestInfo request) {
        if (loadListener != null) {
            loadListener.onLoadEnd();
        }
    }
}
