/*
 * Reuses the feed adapter with its own video layout and wraps every holder the base adapter
 * creates in a TopicNewsViewHolder, so topic rows get the topic-specific time and author text.
 */
package com.DraleRel.circle.news.topic;

import android.view.ViewGroup;

import com.DraleRel.home.adapter.FeedAdapter;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.dralerel.wegoo.music.R;

public class TopicNewsAdapter extends FeedAdapter {

    @Override
    protected int getVideoLayout() {
        return R.layout.ci;
    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder innerViewHolder = super.createViewHolder(parent, viewType);
        return new TopicNewsViewHolder(innerViewHolder);
    }
}
