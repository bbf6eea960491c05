/*
 * Tracks, in the public atTop flag, whether the list has come to rest at its start, and updates it
 * only when the scroll state changes.
 */
package com.peldavo.gids.baselibs.UI.recyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class ScrollTopListener extends RecyclerView.OnScrollListener {
    public boolean atTop = true;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        // Any state other than idle clears the flag. When idle, a linear manager needs item 0
        // completely visible, while a staggered one only needs span 0's first visible position to
        // be 0. Other managers leave firstItem at -1, so atTop becomes false.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            int firstItem = -1;
            if (layoutManager instanceof LinearLayoutManager) {
                firstItem = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager asm = (StaggeredGridLayoutManager)layoutManager;
                int[] firstItems = new int[asm.getSpanCount()];
                asm.findFirstVisibleItemPositions(firstItems);
                firstItem = firstItems[0];
            }

            if (firstItem == 0) {
                atTop = true;
            } else {
                atTop = false;
            }

        } else {
            atTop = false;
        }
    }
}
