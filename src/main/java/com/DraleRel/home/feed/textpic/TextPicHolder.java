/*
 * Binds entries that carry text-picture data by setting the title and author, then calling
 * bindExtra, a hook that subclasses use to add pictures. A tap builds a detail bean from the feed
 * id, the HTML body and the author data, and opens the news detail page with it.
 */
package com.DraleRel.home.feed.textpic;

import android.view.View;
import android.widget.TextView;

import com.DraleRel.detail.news.data.NewsDetailBean;
import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.home.bean.News.TextPicResouce;
import com.DraleRel.media2.Navigator;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.dralerel.wegoo.music.R;

public class TextPicHolder extends BaseViewHolder {
    public TextPicHolder(View itemView) {
        super(itemView);
    }

    @Override
    public View createItemView(View itemView, ListItem item) {
        if (itemView == null) {
            // With no view there is nothing to bind, and null is returned.
            return null;
        }

        if (item instanceof NewsFeedItem) {
            final NewsFeedItem feedItem = (NewsFeedItem) item;
            if (feedItem.textpics != null) {
                TextPicResouce res = feedItem.textpics;
                TextView tv = itemView.findViewById(R.id.q6);
                if(tv != null){
                    tv.setText(res.title);
                }
                tv = itemView.findViewById(R.id.q0);
                if (tv != null) {
                    tv.setText(res.author);
                }
                // bindExtra is reached only here, after the null check on textpics, so subclasses
                // always receive a non-null res.
                bindExtra(itemView, res);
            }
        }
        return itemView;
    }

    /**
     * Empty in the base class, so plain entries show text only.
     */
    protected void bindExtra(View itemView, TextPicResouce res) {
        ;
    }

    @Override
    public void onItemClicked(View v) {
        if (item instanceof NewsFeedItem) {
            final NewsFeedItem newsFeedItem = (NewsFeedItem) item;
            // A tap does nothing unless both the author data and the text-picture data are
            // present.
            if (newsFeedItem.author_info != null && newsFeedItem.textpics != null) {
                NewsDetailBean.AuthorInfo authorInfo = new NewsDetailBean.AuthorInfo(newsFeedItem.author_info.id, newsFeedItem.author_info.name, newsFeedItem.author_info.avatar);
                Navigator.openNewsDetail(v.getContext(), new NewsDetailBean(newsFeedItem.feed_id, newsFeedItem.textpics.html, authorInfo));
            }
        }
    }
}
