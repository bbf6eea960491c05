/*
 * Feed adapter for an author's page: it uses its own video layout and wraps every view holder that
 * the parent adapter builds in an AuthorViewHolder.
 */
package com.DraleRel.author.adapter;

import android.view.ViewGroup;

import com.DraleRel.author.holder.AuthorViewHolder;
import com.DraleRel.home.adapter.FeedAdapter;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.dralerel.wegoo.music.R;

public class AuthorAdapter extends FeedAdapter {

    @Override
    protected int getVideoLayout() {
        return R.layout.ci;
    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // The parent adapter builds the holder first, and AuthorViewHolder then takes it over.
        BaseViewHolder authorViewHolder = super.createViewHolder(parent, viewType);
        return new AuthorViewHolder(authorViewHolder);
    }
}
