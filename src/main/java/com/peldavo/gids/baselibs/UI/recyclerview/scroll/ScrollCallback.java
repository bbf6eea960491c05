/*
 * Receives forwarded RecyclerView scroll events and state changes, plus the newly settled adapter
 * position and its view.
 */
package com.peldavo.gids.baselibs.UI.recyclerview.scroll;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface ScrollCallback {
    public void onFirstItemChanged(int newFirstPosition, View view);

    void onScrolled(RecyclerView recyclerView, int dx, int dy);

    void onScrollStateChanged(RecyclerView recyclerView, int newState);
}
