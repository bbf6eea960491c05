/*
 * Scroll listener that asks an OnLoadMoreListener to load more at the bottom once a scroll moves
 * toward the list's end and the last visible item is near the last adapter item. onScrolled works
 * out the direction from dx and dy and compares it with the layout manager's own reverse flag. It
 * then runs a nearness check specific to the grid, linear or staggered manager. The reverseLayout
 * flag given to the constructor only widens the linear and grid margins by one item. The listener
 * is called on every qualifying scroll callback, so repeated calls arrive while the end stays in
 * view.
 */
package com.peldavo.gids.baselibs.UI.recyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.peldavo.gids.baselibs.network.HttpLoader;

public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    private int threshold;
    private OnLoadMoreListener listener;
    private boolean reverseLayout;
    private boolean scrolledDown = false;
    private boolean scrolledUp = false;

    public interface OnLoadMoreListener {
        void onLoadMore(HttpLoader.HttpLoadPos httpLoadPos);
    }

    public LoadMoreScrollListener(OnLoadMoreListener listener, int threshold, boolean reverseLayout) {
        this.listener = listener;
        this.threshold = threshold;
        this.reverseLayout = reverseLayout;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    /**
     * Reads the last visible position, despite the variable name, and fires when it is within two
     * items of the end. With 20 items the trigger starts at position 18, or at 17 when
     * reverseLayout is set.
     */
    private void checkLinearLoadMore(LinearLayoutManager layoutManager) {
        int firstVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        int totalItemCount = layoutManager.getItemCount();
        int addIndex = reverseLayout ? 1 : 0;
        int visibleThreshold = totalItemCount - addIndex - 2;

        if (firstVisibleItemPosition >= visibleThreshold) {
            if (listener != null) {
                listener.onLoadMore(HttpLoader.HttpLoadPos.POSTION_BOTTOM_LOADMORE);
            }
        }
    }

    /**
     * The margin here is one full row: 30 items in 3 spans trigger from position 27, or from 26
     * with reverseLayout.
     */
    private void checkGridLoadMore(GridLayoutManager layoutManager) {
        int firstVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        int totalItemCount = layoutManager.getItemCount();
        int visibleThreshold = totalItemCount - layoutManager.getSpanCount();
        int addIndex = reverseLayout ? 1 : 0;
        visibleThreshold = visibleThreshold - addIndex;

        if (firstVisibleItemPosition >= visibleThreshold) {
            if (listener != null) {
                listener.onLoadMore(HttpLoader.HttpLoadPos.POSTION_BOTTOM_LOADMORE);
            }
        }
    }

    /**
     * Each span whose last visible position is within three rows of the end (total minus 3 ×
     * spanCount) fires the listener, so one scroll can produce several calls.
     */
    private void checkStaggeredLoadMore(StaggeredGridLayoutManager layoutManager) {
        int spanCount = layoutManager.getSpanCount();
        int[] lastPositions = new int[spanCount];
        layoutManager.findLastVisibleItemPositions(lastPositions);

        for (int i = 0; i < lastPositions.length; i ++) {
            if(lastPositions[i] >= layoutManager.getItemCount() - spanCount * 3) {
                if (listener != null) {
                    listener.onLoadMore(HttpLoader.HttpLoadPos.POSTION_BOTTOM_LOADMORE);
                }
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        scrolledDown = dy > 0;
        scrolledUp = dy < 0;

        boolean scrolledLeft = dx < 0;
        boolean scrolledRight = dx > 0;

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        // GridLayoutManager is tested before LinearLayoutManager because it is a subclass of it.
        // Grids only react to vertical scrolling.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager glm = (GridLayoutManager) layoutManager;
            boolean r = glm.getReverseLayout();

            if ( (scrolledUp && r) || (scrolledDown && !r) ) {
                checkGridLoadMore(glm);
            }

        } else if(layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager)recyclerView.getLayoutManager();

            int orientation = llm.getOrientation();

            // Vertical
            if (orientation == LinearLayoutManager.VERTICAL) {
                boolean r = llm.getReverseLayout();

                // In a reversed layout the end lies toward negative dy, so scrolling up there
                // counts as moving toward the end.
                if ( (scrolledUp && r) || (scrolledDown && !r) ) {
                    checkLinearLoadMore(llm);
                }
            }
            // Horizontal
            else if (orientation == LinearLayoutManager.HORIZONTAL) {
                boolean r = llm.getReverseLayout();
                if ( (scrolledLeft && r) || (scrolledRight && !r) ) {
                    checkLinearLoadMore(llm);
                }
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager slm = (StaggeredGridLayoutManager)layoutManager;
            boolean r = slm.getReverseLayout();
            if ( (scrolledUp && r) || (scrolledDown && !r) ) {
                checkStaggeredLoadMore(slm);
            }
        }
    }
}
