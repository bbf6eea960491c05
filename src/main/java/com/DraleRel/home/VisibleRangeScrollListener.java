package com.DraleRel.home;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows which rows of a list are on screen. Each change of the visible range is reported while
 * scrolling; when the list comes to rest the rows on screen are handed over, to be shown and to
 * have their images prefetched.
 */
public class VisibleRangeScrollListener extends RecyclerView.OnScrollListener {

    public interface VisibleItemCallback {
        /**
         * @param firstPos first visible adapter position
         * @param lastPos  last visible adapter position (inclusive)
         */
        void onRangeChanged(int firstPos, int lastPos);

        void onItemsVisible(List<View> visibleItems);

        void onItemsPreload(List<View> views);
    }

    private VisibleItemCallback callback;
    private int firstPos = RecyclerView.NO_POSITION;
    private int lastPos = RecyclerView.NO_POSITION;

    public VisibleRangeScrollListener(VisibleItemCallback callback) {
        this.callback = callback;
    }

    /**
     * Forgets the last range, so the next scroll reports it again.
     */
    public void reset() {
        firstPos = RecyclerView.NO_POSITION;
        lastPos = RecyclerView.NO_POSITION;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (callback == null || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) {
            return;
        }
        if (first != firstPos || last != lastPos) {
            firstPos = first;
            lastPos = last;
            callback.onRangeChanged(first, last);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (callback == null || newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        List<View> views = new ArrayList<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            if (child != null) {
                views.add(child);
            }
        }
        callback.onItemsVisible(views);
        callback.onItemsPreload(views);
    }
}
