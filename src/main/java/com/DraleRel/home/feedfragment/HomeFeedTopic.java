/*
 * Feed tab for one topic: every load sends the stored topic index to loadTabFeeds. It has no
 * cache, so the base refreshes directly.
 */
package com.DraleRel.home.feedfragment;

import com.DraleRel.home.adapter.FeedAdapter;
import com.DraleRel.home.bean.HomeNewFeeds;
import com.DraleRel.home.feedcallback.FeedPlaybackCallback;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.DataCallback;
import com.peldavo.gids.baselibs.listener.DataLoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;

public class HomeFeedTopic extends HomeFeedBase {
    /**
     * Zero until setTopicIndex is called. loadData reads it on each request, so set it before the
     * first load.
     */
    private int topicIndex;

    public void setTopicIndex(int topicIndex) {
        this.topicIndex = topicIndex;
    }

    @Override
    public FeedAdapter createHolderFactory(FeedPlaybackCallback callback) {
        // The adapter gets the host's playback callback and this fragment as its item-action
        // listener.
        return new FeedAdapter(callback, this);
    }

    @Override
    public void onFeedsLoaded(HomeNewFeeds newFeeds, HttpLoader.HttpLoadPos pos) {
    }

    @Override
    public boolean refreshFromCache(Runnable callback) {
        return false;
    }

    @Override
    public void loadData(HttpLoader.HttpLoadPos pos, boolean isRefresh, DataLoadListener<ListItem> realListener) {
        super.loadData(pos, isRefresh, realListener);
        // feedLoader exists here because super.loadData creates it first.
        if (feedLoader != null) {
            feedLoader.loadTabFeeds(topicIndex, pos, isRefresh, realListener, loadCallback);
        }
    }

}
