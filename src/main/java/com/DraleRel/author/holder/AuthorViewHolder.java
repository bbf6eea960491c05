/*
 * View holder for feed items on an author's page, built around a holder made by the parent
 * adapter. It marks that holder's reports as coming from "author" and hides one view in each item
 * view it creates.
 */
package com.DraleRel.author.holder;

import android.view.View;

import com.DraleRel.circle.news.topic.TopicNewsViewHolder;
import com.DraleRel.home.feed.FeedHolderBase;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.dralerel.wegoo.music.R;

public class AuthorViewHolder extends TopicNewsViewHolder {
    public AuthorViewHolder(BaseViewHolder holder) {
        super(holder);
        if (holder != null && holder instanceof FeedHolderBase) {
            ((FeedHolderBase)holder).setReportFrom("author");
        }
    }

    @Override
    public View createItemView(View root, ListItem data) {
        View view = super.createItemView(root, data);
        // This runs after the parent has built the view, so the parent's layout is kept apart from
        // this one view.
        view.findViewById(R.id.ju).setVisibility(View.GONE);
        return view;
    }
}
