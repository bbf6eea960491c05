/*
 * Binds a feed item holding several pictures into a picture strip view, and turns a tap on one
 * picture into opening the feed at that picture's index. The strip is looked up once and kept, and
 * each bind passes it the item's address list and that list's length.
 */
package com.DraleRel.home.feed;

import android.view.View;

import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.home.view.multiimage.HomePicsView;
import com.DraleRel.supplier.ListItem;
import com.dralerel.wegoo.music.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示图片新闻的多图界面
 */
public class MultiPicsHolder extends FeedHolderBase implements HomePicsView.OnItemClickListener {
    private HomePicsView picsView;


    public MultiPicsHolder(View itemView) {
        super(itemView);
    }

    @Override
    public View createItemView(View itemView, ListItem item) {
        super.createItemView(itemView, item);
        bindPics(itemView, item);
        return itemView;
    }

    /**
     * 连接 小图界面
     */
    private void bindPics(View itemView, ListItem item) {
        // Items without at least one address are skipped, and the strip is left as it was.
        if (itemView == null || !accepts(item)) {
            return;
        }
        // Looked up once per holder; if the view with that id is not a HomePicsView, picsView
        // stays null and nothing is bound.
        if (picsView == null) {
            View view = itemView.findViewById(R.id.lg);
            if (view != null && view instanceof HomePicsView) {
                picsView = (HomePicsView) view;
                picsView.setListener(this);
            }
        }

        List<String> urls = getPicUrls(item);
        if (picsView != null) {
            picsView.bindPics(item, urls, urls.size());
        }
    }

    private List<String> getPicUrls(ListItem item) {
        // Returns an empty list rather than null, so the size passed to the strip is 0.
        List<String> urls;
        if (item != null && item instanceof NewsFeedItem) {
            urls = ((NewsFeedItem) item).pics.src;
            if(urls == null) {
                urls = new ArrayList<>();
            }
        } else {
            urls = new ArrayList<>();
        }
        return urls;
    }

    @Override
    public boolean accepts(ListItem item) {
        if (item != null && item instanceof NewsFeedItem) {
            List<String> urls = ((NewsFeedItem) item).pics.src;
            return urls != null && !urls.isEmpty();
        }
        return false;
    }

    @Override
    public void onItemClick(View v, int index) {
        // Hands the tapped picture's index to openFeedAt.
        openFeedAt(v.getContext(), false, index);
    }
}
