/*
 * Video card body holding a cover image and a container for a player. bind loads the item's cover,
 * callers attach a player through getPlayerViewGroup, and release puts the loading backdrop back
 * on the cover.
 */
package com.DraleRel.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.view.imageview.LemonFeedImageView;
import com.dralerel.wegoo.music.R;

public class FeedVideoView extends RelativeLayout {

    private LemonFeedImageView feedImage;
    private FrameLayout playerContainer;
    private NewsFeedItem feedItem;

    public FeedVideoView(Context context) {
        super(context);
    }

    public FeedVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        feedImage = (LemonFeedImageView) findViewById(R.id.yb);
        playerContainer = (FrameLayout) findViewById(R.id.rh);
    }

    public ViewGroup getPlayerViewGroup() {
        return playerContainer;
    }

    public boolean isPlayerVisible() {
        // A missing container or one set to GONE counts as hidden; INVISIBLE still counts as
        // visible.
        return playerContainer != null && playerContainer.getVisibility() != View.GONE;
    }

    public void bind(NewsFeedItem feedItem) {
        this.feedItem = feedItem;
        // Children are looked up in onFinishInflate, so bind on a view built in code only stores
        // the item.
        if (feedImage != null) {
            feedImage.loadVideoCover(feedItem);
        }
    }

    public void release() {
        if (feedImage != null) {
            feedImage.useLoadingBackdrop();
        }
    }
}
