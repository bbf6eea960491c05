/*
 * Lets feed fragments drive a host's player: bind items into containers, attach or detach players,
 * stop playback, and ask what is playing.
 */
package com.DraleRel.home.feedcallback;

import android.view.ViewGroup;

import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.supplier.player.PlayerListener;

public interface FeedPlaybackCallback {
    void bindFeedItem(int watermarkType, ViewGroup container, NewsFeedItem item);

    void attachPlayer(PlayerListener player);

    void detachPlayer(PlayerListener player);

    void stopPlayback();

    /**
     * HomeFeedBase reads -1 here as nothing playing.
     */
    int getPlayingPosition();

    NewsFeedItem getPlayingItem();
}
