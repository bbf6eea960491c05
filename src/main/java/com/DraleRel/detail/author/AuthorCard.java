/*
 * Builds the author header for a feed detail screen, with avatar, author name, follow button and
 * feed title, and opens the author's page when the avatar or name is tapped. The constructor
 * inflates the layout and passes it to bindView. bindView looks up the child views, makes this
 * object their click listener and then calls bind. bind can be called again later to show another
 * item in the same views. The follow callback writes the new follow state back into the bound
 * item's author_info, so onClick and later binds see the current value.
 */
package com.DraleRel.detail.author;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DraleRel.author.view.AuthorInfo;
import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.media2.Navigator;
import com.DraleRel.view.LemonFollowButton;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.music.R;

/**
 * @desc 详情页作者信息控件
 */
public class AuthorCard implements View.OnClickListener {

    private ConstraintLayout rootLayout;
    private SimpleDraweeView avatarView;
    private TextView nameView;
    private LemonFollowButton followButton;
    private TextView titleView;

    private NewsFeedItem feedItem;

    public AuthorCard (Context context, NewsFeedItem feedItem, ViewGroup parent) {
        // The layout is inflated with attachToRoot false, so the parent only supplies layout
        // params. The caller must attach the result, which it reaches through getRoot.
        rootLayout = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.d8, parent, false);
        bindView(rootLayout, feedItem);
    }

    /**
     * When either argument is null, nothing is looked up and itemView comes back unchanged.
     * Otherwise every view field is replaced by the matching child of itemView.
     */
    public View bindView(View itemView, NewsFeedItem feedItem) {
        if (itemView != null && feedItem != null) {
            avatarView = itemView.findViewById(R.id.c0);
            if (avatarView != null) {
                // Both the avatar and the name send clicks to onClick, which tells them apart from
                // other views by identity.
                avatarView.setOnClickListener(this);
            }
            nameView = itemView.findViewById(R.id.pp);
            if (nameView != null) {
                nameView.setOnClickListener(this);
            }
            followButton = itemView.findViewById(R.id.ju);
            followButton.setLoginReportFrom("feed_follow");
            titleView = itemView.findViewById(R.id.title);
            bind(feedItem);
        }
        return itemView;
    }

    /**
     * Stores the item for onClick and reads author_info without a null check, so both feedItem and
     * its author_info must be non-null.
     */
    public void bind(NewsFeedItem feedItem) {
        this.feedItem = feedItem;
        final NewsFeedItem.FeedAuthor userInfo = feedItem.author_info;
        // When the avatar URL is empty, the avatar view is left as it was.
        if (avatarView != null && !TextUtils.isEmpty(userInfo.avatar)) {
            ImageLoader.loadImage(avatarView, userInfo.avatar);
        }
        if (nameView != null) {
            nameView.setText(userInfo.name);
        }
        if (followButton != null) {
            // The follow state travels as an int. When the button reports followed it stores 1,
            // otherwise 0, and the count argument is ignored. For example, following an author
            // whose is_follow is 0 sets it to 1 on the shared author_info.
            followButton.followWithCallback(userInfo.is_follow, userInfo.id, (count, followed) -> userInfo.is_follow = followed ? 1 : 0);
            followButton.setReportLable("detail");
        }
        if (titleView != null) {
            titleView.setText(feedItem.title);
        }
    }

    public View getRoot() {
        return rootLayout;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored if they come from views other than the avatar and name, or if no item
        // has been bound yet.
        if (v == null || (v != avatarView && v != nameView) || feedItem == null) {
            return;
        }
        AuthorInfo userInfo = AuthorInfo.fromFeedUserInfo(feedItem.author_info);
        Navigator.openAuthorInfo(v.getContext(), userInfo);
    }
}
