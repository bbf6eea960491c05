/*
 * A feed card container that logs a "feedcard_show" stat each time it becomes visible. bind stores
 * the feed item and report label that reportEvent reads. Until bind has run, feedItem is null and
 * the event is dropped.
 */
package com.DraleRel.author.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.DraleRel.home.bean.News.NewsFeedItem;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.dralerel.wegoo.music.R;

public class AuthorFeedItemView extends FrameLayout {
    private NewsFeedItem feedItem;
    public String reportLabel;

    public AuthorFeedItemView(Context context) {
        super(context);
    }

    public AuthorFeedItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthorFeedItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // This also fires when an ancestor's visibility changes, so every return to VISIBLE logs
        // the event again.
        if(visibility == VISIBLE) {
            reportEvent("feedcard_show", feedItem);
        }
    }

    /**
     * Call this before the card can be shown, or the first show event is lost.
     */
    public void bind(NewsFeedItem feed,String reportLabel) {
        this.feedItem = feed;
        this.reportLabel = reportLabel;
    }

    protected void reportEvent(String eventName, NewsFeedItem feedItem) {
        // An empty event name or an unbound card logs nothing.
        if(TextUtils.isEmpty(eventName) || feedItem == null) {
            return;
        }
        String sourceLabel = reportLabel;
        String itemLabel = feedItem.getReportExtra();
        // Sent as "-1" when the card carries no position tag.
        String srcPos = "-1";
        Object tag = getTag(com.peldavo.gids.baselibs.R.id.video_list_item_postion);
        // Any non-null tag is used, converted with String.valueOf, so an Integer tag of 4 is sent
        // as "4".
        if(tag != null || tag instanceof Integer) {
            srcPos = String.valueOf(tag);
        }
        // Logs the feed id, source label, item type name, item extra and list position as one stat
        // entry.
        StatTracker.logStat(eventName, new StatEntity(feedItem.feed_id, sourceLabel, feedItem.getItemType().getName(), itemLabel, srcPos));
    }
}
