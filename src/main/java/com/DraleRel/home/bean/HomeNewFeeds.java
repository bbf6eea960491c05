/*
 * Holds one page of home feed entries parsed from a remote response and adapts it to the generic
 * list contract. It reports paging through last_page and copies the feeds out as ListItems.
 * Cachefeed walks the video entries and collects those the player has not cached yet into a
 * caller-supplied map. Every method tolerates a missing data block.
 */
package com.DraleRel.home.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.playback.PlayerManager;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.supplier.player.AudioPlayer2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeNewFeeds extends LemonRemoteData {

    /**
     * Stays null until the response is parsed or doDefault runs, so every accessor checks it
     * first.
     */
    public _CoreData data;

    /**
     * Builds an empty page with last_page set to 1, so isLastPage reports true and paging stops.
     */
    public HomeNewFeeds doDefault() {
        data = new _CoreData();
        data.feeds = new ArrayList<>();
        data.offset = 0;
        data.last_page = 1;
        return this;
    }

    /**
     * Only the value 1 means last page; any other value means more pages follow.
     */
    @Override
    public boolean isLastPage() {
        if (data != null) {
            return (data.last_page == 1);
        } else {
            return super.isLastPage();
        }
    }

    /**
     * Returns a new list, so callers can change it without touching data.feeds.
     */
    @Override
    public List<ListItem> getItems() {
        List<ListItem> list = new ArrayList<>();
        if (data != null && data.feeds != null) {
            list.addAll(data.feeds);
        }
        return list;
    }

    @Override
    public boolean dataIsValid() {
        return super.dataIsValid() && data != null && data.feeds != null;
    }

    /**
     * 缓存数据
     */
    public boolean Cachefeed(Map<String, String> map) {
        // Returns false, leaving the player and the map alone, when the data is invalid, the feeds
        // are empty or there is no player. Otherwise it calls clear on the player, empties the
        // map, and puts vedio_id → src for each uncached video. It still returns true when the map
        // is null.
        boolean isSuccess = false;
        if (this.dataIsValid()) {
            if (!data.feeds.isEmpty()) {
                AudioPlayer2 player = PlayerManager.getInstance()
                        .getPlayer();
                if (player != null) {
                    player.clear();
                    if (map != null) {
                        map.clear();
                    }
                    for (NewsFeedItem i : data.feeds) {
                        // getItemType returns TYPE_VIDEO only when vedio is set, so i.vedio can be
                        // dereferenced here.
                        if (i.getItemType() == HomeItemType.TYPE_VIDEO) {
                            if (!player.isCached(i.vedio.vedio_id,
                                    i.vedio.src)) {
                                if (map != null) {
                                    map.put(i.vedio.vedio_id, i.vedio.src);
                                }
                            }
                        }
                    }
                    isSuccess = true;
                }
            }
        }
        return isSuccess;
    }

    public class _CoreData implements Serializable {

        public long offset;
        public List<NewsFeedItem> feeds;

        public int last_page;

    }
}
