/*
 * Helpers that make header and footer rows take a full row in grid layouts. For GridLayoutManager,
 * a span lookup wrapper defers every position to a callback; for StaggeredGridLayoutManager, a
 * holder's layout params are marked full span.
 */
package com.peldavo.gids.baselibs.UI.recyclerview.wrapper;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

public class SpanHelper {

    /**
     * Returns the span size for a position, given the grid and the lookup in place before
     * wrapping.
     */
    public interface SpanSizeCallback {
        int getSpanSize(GridLayoutManager gridLayoutManager,GridLayoutManager.SpanSizeLookup lastLookUp, int position);
    }

    /**
     * Runs adapter.onAttachedToRecyclerView, then, for a GridLayoutManager only, wraps the current
     * span lookup; calling this again wraps the wrapper.
     */
    public static void attachSpanLookup(RecyclerView.Adapter adapter, RecyclerView recyclerView , final SpanSizeCallback lookup) {
        adapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if(manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            // the previous lookup is handed to the callback as a fallback
            final GridLayoutManager.SpanSizeLookup defaultLookup =  gridManager.getSpanSizeLookup();
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // gridManager and defaultLookup are captured once, so this wrapper keeps using
                    // the lookup that existed when it was attached.
                    return lookup.getSpanSize(gridManager,defaultLookup,position);
                }
            });

            gridManager.setSpanCount(gridManager.getSpanCount());
        }
    }

    public static void setFullSpan(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Only staggered grid params have a full-span flag; other layouts and holders without
        // params are left unchanged.
        if(lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams stagLayoutParams = (StaggeredGridLayoutManager.LayoutParams) lp;
            stagLayoutParams.setFullSpan(true);
        }
    }
}
