/*
 * Wraps another feed holder that shares its item view and delegates binding, clicks and the
 * accepts check to it. The one change it makes itself is hiding the follow button on news items
 * after the wrapped holder has bound them.
 */
package com.DraleRel.home.feed;

import android.view.View;

import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.dralerel.wegoo.music.R;

public class FollowFeedHolder extends FeedHolderBase {
    private BaseViewHolder wrappedHolder;

    public FollowFeedHolder(BaseViewHolder wrappedHolder) {
        super(wrappedHolder.itemView);
        this.wrappedHolder = wrappedHolder;

        // A wrapped FeedHolderBase reports with source "folw" instead of its default "new".
        if (wrappedHolder != null && wrappedHolder instanceof FeedHolderBase) {
            FeedHolderBase feedHolderBase = (FeedHolderBase) wrappedHolder;
            feedHolderBase.setReportFrom("folw");
        }

    }

    @Override
    public boolean bindItem(ListItem item, int adapterPosition) {
        // Both holders record the binding; when a wrapped holder exists its result is returned.
        boolean accepted = super.bindItem(item, adapterPosition);
        if (wrappedHolder != null) {
            return wrappedHolder.bindItem(item, adapterPosition);
        }
        return accepted;
    }

    @Override
    public View createItemView(View view, ListItem item) {

        // This override does not call super, so FeedHolderBase binding runs only through the
        // wrapped holder; hiding ju has to come after it, because that binding sets up the follow
        // button.
        if (wrappedHolder != null) {
            wrappedHolder.createItemView(view, item);
        }

        if (item instanceof NewsFeedItem) {
            View followButton = view.findViewById(R.id.ju);
            if (followButton != null) {
                followButton.setVisibility(View.GONE);
            }
        }
        return view;
    }

    @Override
    public void onItemClicked(View view) {
        if (wrappedHolder != null) {
            wrappedHolder.onItemClicked(view);
        }
    }

    @Override
    public boolean accepts(ListItem data) {
        if (wrappedHolder != null && wrappedHolder instanceof FeedHolderBase) {
            FeedHolderBase base = (FeedHolderBase) wrappedHolder;
            return base.accepts(data);
        }
        // Without a wrapped FeedHolderBase every item is accepted.
        return true;
    }
}
