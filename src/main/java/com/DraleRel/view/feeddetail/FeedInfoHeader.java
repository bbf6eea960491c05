/*
 * Shows the topic attached to a feed item, with cover image, name, description and hot count, and
 * opens that topic's circle detail when any part of the header is tapped. bindViews finds the
 * children and makes the whole header clickable; bindFeedItem fills them and stores the item the
 * click handler reads.
 */
package com.DraleRel.view.feeddetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.media2.Navigator;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.music.R;

public class FeedInfoHeader extends RelativeLayout implements View.OnClickListener {

    private SimpleDraweeView coverImage;
    private TextView titleText;
    private TextView hotText;
    private TextView descriptionText;

    private NewsFeedItem feedItem;

    public FeedInfoHeader(Context context) {
        super(context);
    }

    public FeedInfoHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedInfoHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindViews() {
        coverImage = (SimpleDraweeView) findViewById(R.id.xz);
        titleText = (TextView) findViewById(R.id.y1);
        hotText = (TextView) findViewById(R.id.xy);
        descriptionText = (TextView) findViewById(R.id.y2);

        setOnClickListener(this);
    }

    /**
     * Does nothing unless both the item and its topic_info are present. Each field is written only
     * when its view was found and the value is non-null, so a missing name leaves the previous
     * text in place.
     */
    public void bindFeedItem(NewsFeedItem item) {
        if (item != null && item.topic_info != null) {
            feedItem = item;

            if (coverImage != null && item.topic_info.img != null) {
                ImageLoader.loadImage(coverImage, item.topic_info.img);
            }
            if (titleText != null && item.topic_info.name != null) {
                titleText.setText(item.topic_info.name);
            }
            if (descriptionText != null && item.topic_info.description != null) {
                descriptionText.setText(item.topic_info.description);
            }
            // The hot count is shown only when positive; 0 or a negative value removes the view
            // from layout.
            if (hotText != null && item.topic_info.hot > 0) {
                hotText.setVisibility(VISIBLE);
                hotText.setText(String.valueOf(item.topic_info.hot));
            } else if (hotText != null) {
                hotText.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            // Before any item is bound the tap is ignored; the topic id comes from the feed item,
            // with empty strings for the last two arguments.
            if (view == this) {
                if (feedItem != null) {
                    Navigator.openCircleDetailByTopicIdAndFeed(getContext(), feedItem.topic_id, "", "");
                }
            }
        }
    }
}
