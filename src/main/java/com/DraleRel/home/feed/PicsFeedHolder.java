/*
 * Grid holder for picture feeds: it uses the first picture as cover and hides the nd badge.
 */
package com.DraleRel.home.feed;

import android.view.View;
import android.widget.ImageView;

import com.DraleRel.supplier.ListItem;
import com.dralerel.wegoo.music.R;

public class PicsFeedHolder extends NewsFeedHolder {
    public PicsFeedHolder(View itemView) {
        super(itemView);

    }

    @Override
    public View createItemView(View view, ListItem item) {
        View v = super.createItemView(view, item);

        // Runs after super so feedItem is the item just bound.
        if (feedItem != null && feedItem.pics != null) {
            ImageView imageView = (ImageView) v.findViewById(R.id.nd);
            imageView.setVisibility(View.GONE);
        }
        return v;
    }

    @Override
    protected String getCoverUrl() {
        // Null when pics or its src list is null or src is empty; with two URLs in src the first
        // is the cover.
        return feedItem != null && feedItem.pics != null && feedItem.pics.src != null && !feedItem.pics.src.isEmpty() ? feedItem.pics.src.get(0) : null;
    }
}
