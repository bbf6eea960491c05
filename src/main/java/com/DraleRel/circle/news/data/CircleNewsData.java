/*
 * Response model for one page of circle news. It wraps a feed list and a last-page flag, and
 * exposes them through the LemonRemoteData checks used when a page is dispatched to a list.
 */
package com.DraleRel.circle.news.data;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.supplier.ListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CircleNewsData extends LemonRemoteData {

    public NewsData data;

    @Override
    public boolean dataIsValid() {
        boolean dataIsValid = super.dataIsValid();
        if (dataIsValid) {
            return data != null && data.feeds != null;
        }
        return dataIsValid;
    }

    @Override
    public boolean isLastPage() {
        // last_page equal to 1 ends paging. Without a data block, the base rule decides.
        return data != null ? (data.last_page == 1) : super.isLastPage();
    }

    @Override
    public List<ListItem> getItems() {
        List<ListItem> videos = new ArrayList<>();
        if (data != null && data.feeds != null) {
            videos.addAll(data.feeds);
        }
        return videos;
    }

    public class NewsData implements Serializable {

        public List<NewsFeedItem> feeds;
        public int last_page;
    }

}
