package com.peldavo.gids.baselibs.UI.recyclerview.wrapper;

/**
 * A header or footer that shows the state of loading more items.
 */
public interface IBunLoadMore {
    enum BunLoadState {
        INIT,
        LOADING,
        END,
        NOMORE,
        FAILED
    }

    void setLoadState(BunLoadState loadState);
}
