/*
 * Wraps a RecyclerView scroll listener that forwards every scroll event and state change to an
 * optional ScrollCallback and an optional second listener, callback first. On each state change it
 * asks the SnapHelper which view is snapped. When scrolling goes idle on a different adapter
 * position than last reported, it passes that position and its view to onFirstItemChanged.
 */
package com.peldavo.gids.baselibs.UI.recyclerview.scroll;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;

public class ScrollTracker extends RecyclerView.OnScrollListener {
    private RecyclerView.OnScrollListener scrollListener;
    private ScrollCallback callback;
    private SnapHelper snapHelper;
    /**
     * Last position reported to onFirstItemChanged; starting at -1 makes the first idle state
     * report any snapped position of zero or more.
     */
    private int lastFirstPosition = -1;

    public ScrollTracker(SnapHelper snapHelper,ScrollCallback callback,RecyclerView.OnScrollListener scrollListener) {
        this.snapHelper = snapHelper;
        this.callback = callback;
        this.scrollListener = scrollListener;
    }
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if(callback != null) {
            callback.onScrolled(recyclerView,dx,dy);
        }
        if(scrollListener != null) {
            scrollListener.onScrolled(recyclerView,dx,dy);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // Stays 0 when no view is snapped, so an empty or unsnapped list counts as position 0.
        int firstVisiblePosition = 0;
        RecyclerView.LayoutManager mHorizontalLayoutManager = recyclerView.getLayoutManager();

        // snapHelper is used without a null check, so the tracker must be built with one.
        View centerView = snapHelper.findSnapView(mHorizontalLayoutManager);
        if (centerView != null) {
            firstVisiblePosition = mHorizontalLayoutManager.getPosition(centerView);
        }

        if(callback != null) {
            callback.onScrollStateChanged(recyclerView,newState);
            // report the snapped item once scrolling has stopped on a new position
            if(newState == RecyclerView.SCROLL_STATE_IDLE ) {
                if(lastFirstPosition != firstVisiblePosition) {
                    lastFirstPosition = firstVisiblePosition;
                    // May be null if that position has no laid-out view.
                    View firstItemView = mHorizontalLayoutManager.findViewByPosition(firstVisiblePosition);
                    callback.onFirstItemChanged(firstVisiblePosition,firstItemView);
                }
            }
        }

        if(scrollListener != null) {
            scrollListener.onScrollStateChanged(recyclerView,newState);
        }

    }
}
