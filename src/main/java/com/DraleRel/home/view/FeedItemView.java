/*
 * Base container for a feed card that holds the bound item, its report label and a Listener. When
 * the card becomes visible, it logs a feed_show stat and then forwards the visibility change to
 * the listener; recycle and getPreLoadUrl are also passed to the listener. bind must run first,
 * because without an item no stat is logged and without a listener the other calls do nothing.
 */
package com.DraleRel.home.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.DraleRel.home.bean.News.NewsFeedItem;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.dralerel.wegoo.music.R;

import java.util.ArrayList;
import java.util.List;

public class FeedItemView extends ConstraintLayout {

    public NewsFeedItem item;
    public String reportLabel;
    public Listener listener;

    public FeedItemView(Context context) {
        super(context);
    }

    public FeedItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bind(NewsFeedItem item, String reportLabel, Listener listener) {
        this.item = item;
        this.reportLabel = reportLabel;
        this.listener = listener;
    }

    public void recycle() {
        if (listener != null) {
            listener.onRecycle();
        }
    }

    public List<String> getPreLoadUrl() {
        if (listener != null) {
            return listener.getPreLoadUrls();
        }
        // With no listener an empty list is returned rather than null.
        return new ArrayList<>();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            reportFeedEvent("feed_show", item);
        }
        if (listener != null) {
            listener.onVisibilityChanged2(changedView, visibility);
        }
    }

    protected void reportFeedEvent(String event, NewsFeedItem feedItem) {
        // Skips logging when the event name is empty or no item is bound, as happens for
        // visibility changes before bind.
        if (TextUtils.isEmpty(event) || feedItem == null) {
            return;
        }
        String extra = feedItem.getReportExtra();
        Object obj = getTag(R.id.video_list_item_postion);
        String feedType;
        // Any non-null tag is turned into text for the stat; a missing tag gives -1.
        if (obj != null || obj instanceof Integer) {
            feedType = String.valueOf(obj);
        } else {
            feedType = "-1";
        }
        StatTracker.logStat(
                event,
                new StatEntity(feedItem.feed_id, reportLabel, feedItem.getItemType().getName(), extra, feedType)
        );
    }

    public interface Listener {

        void onVisibilityChanged2(View changedView, int visibility);

        void onRecycle();

        List<String> getPreLoadUrls();

    }
}
