/*
 * Turns the base list into a list that pages one item at a time. When the base class asks for its
 * scroll listener, it attaches a PagerSnapHelper to the inner RecyclerView and wraps the base
 * load-more listener in a ScrollTracker that reports back here. Changes of the first item go to
 * the item listener as automatic selections.
 */
package com.peldavo.gids.baselibs.UI.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PagerSnapHelper;
import android.util.AttributeSet;
import android.view.View;

import com.peldavo.gids.baselibs.UI.recyclerview.scroll.ScrollCallback;
import com.peldavo.gids.baselibs.UI.recyclerview.scroll.ScrollTracker;

/**
 * 使用的时候注意先调用setup(LoadListener listener, ViewHolderFactory viewHolderFactory)
 */
public class BunPageRecycleView extends BunRecycleView implements ScrollCallback {

    private ItemClickListener itemClickListener;
    private PagerSnapHelper pageRecyclerHelper;

    public BunPageRecycleView(Context context) {
        super(context);
    }

    public BunPageRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BunPageRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Called from the base onFinishInflate only after recyclerView has been found, so the snap
     * helper attaches to a live view; the base LoadMoreScrollListener is handed to the tracker
     * rather than dropped.
     */
    @Override
    protected RecyclerView.OnScrollListener getOnScrollListener() {
        RecyclerView.OnScrollListener onScrollListener = super.getOnScrollListener();
        pageRecyclerHelper = new PagerSnapHelper();
        pageRecyclerHelper.attachToRecyclerView(recyclerView);
        return new ScrollTracker(pageRecyclerHelper, this, onScrollListener);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    }

    /**
     * Reached through ScrollTracker, which gets this view as its callback; selected is false, the
     * value the interface documents as an automatic call.
     */
    @Override
    public void onFirstItemChanged(int postion, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(postion, view, false);
        }
    }

    public interface ItemClickListener {
        /**
         * @param selected true : call by user ; false : call by auto
         */
        void onItemClick(int postion, View view, boolean selected);
    }


}
