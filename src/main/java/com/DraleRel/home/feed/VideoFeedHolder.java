/*
 * Grid holder for video feeds: the cover is the video's front picture and the nd badge shows
 * drawable kx.
 */
package com.DraleRel.home.feed;

import android.view.View;
import android.widget.ImageView;

import com.DraleRel.supplier.ListItem;
import com.dralerel.wegoo.music.R;

public class VideoFeedHolder extends NewsFeedHolder {
    public VideoFeedHolder(final View itemView) {
        super(itemView);
    }

    @Override
    public View createItemView(View view, ListItem item) {
        View v = super.createItemView(view, item);

        // Checked after super has set feedItem for this bind.
        if (feedItem != null && feedItem.vedio != null) {
            ImageView imageView = (ImageView) v.findViewById(R.id.nd);
            imageView.setImageResource(R.drawable.kx);
            imageView.setVisibility(View.VISIBLE);
        }

        return v;
    }

    @Override
    protected String getCoverUrl() {
        // Null without video data, in which case the base loads no cover.
        return feedItem != null && feedItem.vedio != null ? feedItem.vedio.front_pic : null;
    }
}
