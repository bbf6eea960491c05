/*
 * Remote response for one page of an author's feeds. getItems exposes the feeds as list items,
 * getFeedCount lets loaders tell an empty page from a filled one, and isLastPage reads the
 * server's last_page flag.
 */
package com.DraleRel.author.data;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.supplier.ListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AuthorNewsData extends LemonRemoteData implements Serializable {

    private static final long serialVersionUID = -3882698471656585721L;

    public class NewsData implements Serializable {
        private static final long serialVersionUID = 3729831097769969031L;

        public int sum_num;
        public int last_page;
        public List<NewsFeedItem> feeds;
    }

    public NewsData data;

    @Override
    public boolean dataIsValid() {
        return super.dataIsValid() && data != null && data.feeds != null;
    }

    @Override
    public boolean isLastPage() {
        // Only last_page equal to 1 ends paging; 0 or any other value means more pages follow.
        return data != null ? (data.last_page == 1) : super.isLastPage();
    }

    @Override
    public List<ListItem> getItems() {
        List<ListItem> items = new ArrayList<>();
        if (data != null && data.feeds != null) {
            items.addAll(data.feeds);
        }
        return items;
    }

    public int getFeedCount() {
        // Returns 0 when the base check fails, data is missing or feeds is null, so callers need
        // no null checks.
        return dataIsValid() ? data.feeds.size() : 0;
    }
}
