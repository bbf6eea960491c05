/*
 * Feed header that, when tapped, opens the item's topic (circle) page and logs a circle_click stat
 * with the topic id.
 */
package com.DraleRel.home.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;

import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.media2.Navigator;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.dralerel.wegoo.music.R;

public class HomeFeedHeader extends ConstraintLayout implements View.OnClickListener {

    private View topicView;
    private NewsFeedItem feedItem;

    public HomeFeedHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeFeedHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // View.inflate with a non-null root attaches the layout and returns the root, so topicView
        // is this header and a tap anywhere on it reaches onClick.
        topicView = inflate(getContext(), R.layout.i3, this);
        if (topicView != null) {
            topicView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Nothing happens until a feed item is set.
        if (v == null || v != topicView || feedItem == null) {
            return;
        }
        final String topicId = String.valueOf(feedItem.topic_info.topic_id);
        Navigator.openCircleDetail(v.getContext(), topicId, "", feedItem.feed_id);
        StatTracker.logStat("circle_click", new StatEntity(topicId));
    }
}
