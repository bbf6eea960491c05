/*
 * Runs FeedAdapter for the topic screen: each holder the parent builds, whatever its type, is
 * wrapped in a FollowFeedHolder. The chat layout and chat holder are swapped through the parent
 * hooks. Follow events no longer reach the bound holders and only set a public flag.
 */
package com.DraleRel.home.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.home.feed.FollowChatHolder;
import com.DraleRel.home.feed.FollowFeedHolder;
import com.DraleRel.home.feedcallback.FeedPlaybackCallback;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.dralerel.wegoo.music.R;

public class TopicAdapter extends FeedAdapter {
    /**
     * Set to true by any follow event; this class never sets it back to false.
     */
    public boolean modified;

    public TopicAdapter(FeedPlaybackCallback listener, BaseViewHolder.OnItemActionListener holderListener) {
        super(listener, holderListener);
    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.createViewHolder(parent, viewType);
        return new FollowFeedHolder(holder);
    }

    @Override
    public void onFollow(String followId, int followStatus, int feedId) {
        // The author index is not consulted, so bound holders do not see follow changes; the third
        // argument is the fan count in the parent interface despite its name here.
        modified = true;
    }

    @Override
    protected int getChatLayout() {
        return R.layout.fn;
    }

    @Override
    protected BaseViewHolder createChatHolder(View inflate) {
        // Still receives holderListener from the three-argument constructor.
        return new FollowChatHolder(inflate, holderListener);
    }
}
