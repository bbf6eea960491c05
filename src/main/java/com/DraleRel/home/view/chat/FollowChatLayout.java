/*
 * Lays out up to nine followed users in three rows of three, using the item views from
 * FollowChatItem and "follow" as the source for the show event. onFeedBound splits the users and
 * fillRow hides any row that gets none.
 */
package com.DraleRel.home.view.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.DraleRel.home.bean.chat.HomeChatFeed;
import com.DraleRel.home.bean.chat.HomeChatUser;
import com.dralerel.wegoo.music.R;

import java.util.ArrayList;
import java.util.List;

public class FollowChatLayout extends FeedChatLayout {

    private LinearLayout firstRow;
    private LinearLayout secondRow;
    private LinearLayout thirdRow;

    public FollowChatLayout(Context context) {
        super(context);
    }

    public FollowChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FollowChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        firstRow = findViewById(R.id.eb);
        secondRow = findViewById(R.id.ec);
        thirdRow = findViewById(R.id.ed);
    }

    @Override
    protected void onFeedBound(HomeChatFeed feed) {
        // Returns without changing the views when the feed is null or has no data.
        if (feed == null || !feed.HasData()) {
            return;
        }
        int count = feed.users.size();
        View title = findViewById(R.id.wb);
        if (title != null) {
            title.setVisibility(count <= 0 ? GONE : VISIBLE);
        }
        List<HomeChatUser> group1 = new ArrayList<>();
        List<HomeChatUser> group2 = new ArrayList<>();
        List<HomeChatUser> group3 = new ArrayList<>();
        // Indices 0–2 go to the first row, 3–5 to the second and 6–8 to the third, and later users
        // are dropped; for example, 5 users give rows of 3 and 2 with the third row hidden.
        for (int i = 0; i < count; i++) {
            if (i <= 2) {
                group1.add(feed.users.get(i));
            } else if (i <= 5) {
                group2.add(feed.users.get(i));
            } else if (i <= 8) {
                group3.add(feed.users.get(i));
            }
        }
        fillRow(firstRow, group1);
        fillRow(secondRow, group2);
        fillRow(thirdRow, group3);
    }

    private void fillRow(LinearLayout row, List<HomeChatUser> group) {
        // addUserViews clears the row first, so binding again replaces the old items.
        row.setVisibility(group.isEmpty() ? GONE : VISIBLE);
        addUserViews(row, group);

    }

    @Override
    protected View createItemView(HomeChatUser user) {
        FollowChatItem item = FollowChatItem.inflateItem(getContext());
        item.bind(user);
        return item;
    }

    @Override
    protected String getReportRefer() {
        return "follow";
    }
}
