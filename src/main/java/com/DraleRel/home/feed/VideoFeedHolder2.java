/*
 * Shows a feed item with video data. Binding attaches the item to a video view, wires the cover
 * image and the play button to this holder, and fills in the duration and view count. A tap on
 * either one hands the position, player container and item to the playback callback when one was
 * given; otherwise it opens the feed detail. The callback is also told to stop playback when the
 * detail opens, or when the item stops being visible while the player shows. The video view is
 * released on recycle.
 */
package com.DraleRel.home.feed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.home.feedcallback.FeedPlaybackCallback;
import com.DraleRel.home.view.FeedVideoView;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.music.R;

/**
 * 一个视频界面的显示
 */
public class VideoFeedHolder2 extends FeedHolderBase {
    //视频界面的控件
    private FeedVideoView videoView;
    /**
     * May be null; each use checks it first.
     */
    private FeedPlaybackCallback clickListener = null;

    public VideoFeedHolder2(View itemView, FeedPlaybackCallback callback) {
        super(itemView);
        clickListener = callback;
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        // The cover image and the play button share one action; any other view falls back to the
        // parent's click handling.
        switch (v.getId()) {
            case R.id.yb: {
                if (clickListener != null) {
                    int pos = getBoundPosition();
                    ViewGroup group = videoView.getPlayerViewGroup();
                    // A "video_click" event is recorded after the item is handed over; without a
                    // callback the detail page opens instead.
                    clickListener.bindFeedItem(pos, group, (NewsFeedItem) item);
                    reportFeedEvent("video_click");
                } else {
                    openFeed(v.getContext(), false);
                }
            }
            break;
            case R.id.rd: {
                if (clickListener != null) {
                    int pos = getBoundPosition();
                    ViewGroup group = videoView.getPlayerViewGroup();
                    clickListener.bindFeedItem(pos, group, (NewsFeedItem) item);
                    reportFeedEvent("video_click");
                } else {
                    openFeed(v.getContext(), false);
                }
            }
            break;
            default: {
                super.onClick(v);
            }
        }
    }

    @Override
    public View createItemView(View itemView, ListItem item) {
        super.createItemView(itemView, item);
        // An item without video data returns the view as the parent bound it, leaving videoView
        // and the listeners from any earlier bind.
        if (!accepts(item)) {
            return itemView;
        }

        NewsFeedItem feedItem = (NewsFeedItem) item;
            //找到视频控件
        videoView = itemView.findViewById(R.id.a1d);
        if (videoView != null) {
            videoView.bind(feedItem);
        }

        final SimpleDraweeView imageView = this.itemView.findViewById(R.id.yb);
        if (imageView != null) {
            imageView.setOnClickListener(this);
        }

        View playBtn = this.itemView.findViewById(R.id.rd);
        if (playBtn != null) {
            playBtn.setOnClickListener(this);
        }

        //视频时间的界面
        TextView tv = this.itemView.findViewById(R.id.i0);
        if (tv != null) {
            // The duration is a count of seconds, formatted for display by ScreenUtils.
            String time = ScreenUtils.formatSeconds(feedItem.vedio.feed_time);
            tv.setText(time);
        }
        showViewCount(feedItem.vedio.view_num);
        return itemView;
    }

    private void showViewCount(int count) {
        TextView tv = itemView.findViewById(R.id.re);
        if (tv != null) {
            String viewCount = ScreenUtils.formatCount(count);
            StringBuilder sb = new StringBuilder();
            // The text is the formatted count, a space, then a localized label.
            sb.append(viewCount).append(" ").append(itemView.getResources().getString(R.string.ne));
            tv.setText(sb.toString());
        }
    }

    @Override
    public boolean accepts(ListItem item) {
        // Only the presence of video data is checked, so any NewsFeedItem with it is accepted.
        return item != null && item instanceof NewsFeedItem && ((NewsFeedItem) item).vedio != null;
    }

    @Override
    public void onPlayLink(String id, int playCount) {
        ((NewsFeedItem) item).vedio.view_num = playCount;
        showViewCount(playCount);
    }

    @Override
    protected void openFeed(Context context, boolean toComment) {
        // 打开详情前先停止播放
        if (clickListener != null) {
            clickListener.stopPlayback();
        }

        super.openFeed(context, toComment);
    }

    /**
     * 项目不可见且播放器显示时，停止播放
     */
    @Override
    public void onVisibilityChanged2(View itemView, int visibility) {
        super.onVisibilityChanged2(itemView, visibility);
        // Any state other than VISIBLE, whether INVISIBLE or GONE, counts as hidden, and playback
        // is stopped only while the player is showing.
        if (visibility != View.VISIBLE && videoView.isPlayerVisible()) {
            // 禁止播放器
            if (clickListener != null) {
                clickListener.stopPlayback();
            }
        }
    }

    @Override
    public void onRecycled() {
        super.onRecycled();
        if (videoView != null) {
            videoView.release();
        }
    }
}
