/*
 * Base holder for chat rows. createItemView first checks the view and item pair with matchesItem,
 * and only then lets bindContent fill the view, so bindContent may cast to the types matchesItem
 * tested.
 */
package com.DraleRel.home.feed;

import android.view.View;

import com.DraleRel.home.feedcallback.FeedListenerBinder;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;

public abstract class ChatHolderBase extends BaseViewHolder implements FeedListenerBinder {
    public ChatHolderBase(View itemView, BaseViewHolder.OnItemActionListener actionListener) {
        super(itemView, actionListener);
    }

    protected abstract void bindContent(View view, ListItem item);

    protected abstract boolean matchesItem(View itemView, ListItem item);

    @Override
    public View createItemView(View view, ListItem item) {
        // A null view yields null; a view that fails matchesItem is hidden with GONE and still
        // returned.
        if (view == null)
            return null;
        else if (matchesItem(view, item) == false) {
            view.setVisibility(View.GONE);
        } else {
            bindContent(view, item);
        }

        return view;
    }

    @Override
    public void onItemClicked(View view) {
    }

    /**
     * Passes the given item on to notifyItemSelected.
     */
    @Override
    public void setCacheListener(ListItem listItem) {
        notifyItemSelected(listItem);
    }
}
