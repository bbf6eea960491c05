/*
 * Grid holder for GIF feeds: the cover is the GIF's mask image, falling back to its source, and
 * the nd badge shows drawable iq once the base binding has run.
 */
package com.DraleRel.home.feed;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.DraleRel.supplier.ListItem;
import com.dralerel.wegoo.music.R;

public class GifFeedHolder extends NewsFeedHolder {
    public GifFeedHolder(View itemView) {
        super(itemView);
    }

    @Override
    public View createItemView(View view, ListItem item) {
        // super assigns feedItem first, so the check below sees the item just bound.
        View v = super.createItemView(view, item);

        if (feedItem != null && feedItem.gif != null) {
            ImageView imageView = (ImageView) v.findViewById(R.id.nd);
            imageView.setImageResource(R.drawable.iq);
            imageView.setVisibility(View.VISIBLE);
        }
        return v;
    }

    @Override
    protected String getCoverUrl() {
        // An empty maskimg falls back to src; no gif gives null, and the base then loads no cover.
        return feedItem != null && feedItem.gif != null ? (!TextUtils.isEmpty(feedItem.gif.maskimg) ? feedItem.gif.maskimg : feedItem.gif.src) : null;
    }
}
