/*
 * Detail page for a video item. The base bind draws the video cover through bindImage, and the two
 * callbacks passed in from FeedAdapter connect the page to playback. When the page bound at
 * position 0 is created, it reports itself to the page click listener. onRecycle hands the bound
 * position, the media container view and the item to the playback callback.
 */
package com.DraleRel.detail.author;

import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.home.feedcallback.FeedPlaybackCallback;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.view.imageview.DetailFeedImage;
import com.peldavo.gids.baselibs.UI.recyclerview.BunPageRecycleView;
import com.dralerel.wegoo.music.R;

public class VideoViewHolder extends DetailBaseViewHolder{

    private FeedPlaybackCallback homeListener;
    private BunPageRecycleView.ItemClickListener pageListener;

    public VideoViewHolder(View itemView, FeedPlaybackCallback listener, BunPageRecycleView.ItemClickListener pageClickListener) {
        super(itemView);
        homeListener = listener;
        pageListener = pageClickListener;

    }

    @Override
    public View createItemView(View itemView, ListItem item) {
        itemView = super.createItemView(itemView, item);

        if (pageListener != null){
            int position = getBoundPosition();
            // Only the page at position 0 fires the click listener during bind; other positions do
            // not.
            if (position == 0){
                pageListener.onItemClick(position, itemView, true);
            }
        }
        return itemView;
    }

    @Override
    public void bindImage(DetailFeedImage feedImage, NewsFeedItem newsFeedItem) {
        if (feedImage != null && newsFeedItem != null){
            feedImage.loadVideoCover(newsFeedItem);
        }
    }

    @Override
    public void onRecycle() {
        super.onRecycle();

        if (homeListener != null){
            int position = getBoundPosition();
            ViewGroup bindMedialView = (ViewGroup) itemView.findViewById(R.id.rh);
            // The cast requires the bound item to be a NewsFeedItem; FeedAdapter creates this
            // holder only for the video type.
            homeListener.bindFeedItem(position, bindMedialView, (NewsFeedItem) item);
        }


    }
}
