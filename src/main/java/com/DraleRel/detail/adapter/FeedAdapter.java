/*
 * Builds the views and holders for the full-screen detail feed pages. Each NewsFeedItem's
 * HomeItemType becomes an int view type, and HomeItemType.fromInt later turns that int back into a
 * type to choose a layout and a holder. Every video, picture-count and GIF type shares one layout;
 * only the holder class differs. Video items get a VideoViewHolder, which receives the playback
 * callback and page click listener stored at construction. GIFs get a GifViewHolder and picture
 * types get a PicViewHolder. Null items and items that are not NewsFeedItem map to TYPE_UNKONOWN,
 * which gets a placeholder from createEmptyView and a SimpleViewHolder.
 */
package com.DraleRel.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.Base.EmptyViewFactory;
import com.DraleRel.Base.SimpleViewHolder;
import com.DraleRel.detail.author.GifViewHolder;
import com.DraleRel.detail.author.PicViewHolder;
import com.DraleRel.detail.author.VideoViewHolder;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.home.feedcallback.FeedPlaybackCallback;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.peldavo.gids.baselibs.UI.recyclerview.BunPageRecycleView;
import com.dralerel.wegoo.music.R;

public class FeedAdapter extends EmptyViewFactory {

    /**
     * Handed only to VideoViewHolder, which passes its media container and item to it from
     * onRecycle.
     */
    private FeedPlaybackCallback     presenter;
    /**
     * Handed only to VideoViewHolder, which fires it when the page at bound position 0 is bound.
     */
    private BunPageRecycleView.ItemClickListener listener;

    public FeedAdapter(FeedPlaybackCallback homePresenter, BunPageRecycleView.ItemClickListener pageClickListener) {
        presenter = homePresenter;
        listener = pageClickListener;
    }

    @Override
    public int getItemViewType(ListItem item) {
        // A null item falls back to the unknown type instead of failing on the cast below.
        if (item == null) {
            return HomeItemType.TYPE_UNKONOWN.getIndex();
        }

        if (item instanceof NewsFeedItem) {
            return ((NewsFeedItem) item).getItemType().getIndex();
        }

        return HomeItemType.TYPE_UNKONOWN.getIndex();
    }

    public View inflateView(Context context, ViewGroup viewGroup, int type) {
        // Reverses getItemViewType, so the int passed in must be an index produced by
        // HomeItemType.getIndex.
        HomeItemType itemType = HomeItemType.fromInt(type);
        View view;
        if (itemType == HomeItemType.TYPE_UNKONOWN) {
            // Unknown types get a placeholder view from the base factory instead of an inflated
            // layout.
            view = createEmptyView(viewGroup, 100);
        } else {
            int layoutId = 0;
            // All listed types share one layout, and the holder class chosen in createViewHolder
            // is what tells them apart. A known type missing from this list keeps layoutId 0.
            switch (itemType) {
                case TYPE_VIDEO:
                case TYPE_PICS1:
                case TYPE_PICS2:
                case TYPE_PICS3:
                case TYPE_PICS4:
                case TYPE_PICS5:
                case TYPE_PICS6:
                case TYPE_PICS7:
                case TYPE_PICS8:
                case TYPE_PICS9:
                case TYPE_GIF:
                    layoutId = R.layout.fk;
                    break;
            }

            view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false);
        }

        return view;
    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflateView(viewGroup.getContext(), viewGroup, viewType);

        HomeItemType itemType = HomeItemType.fromInt(viewType);
        SimpleViewHolder holder = null;
        // This switch must stay in step with inflateView. Each holder here expects either the
        // shared layout or the placeholder built there.
        switch (itemType) {
            case TYPE_VIDEO:
                holder = new VideoViewHolder(view, presenter, listener);
                break;
            case TYPE_GIF:
                holder = new GifViewHolder(view);
                break;
            case TYPE_PICS1:
            case TYPE_PICS2:
            case TYPE_PICS3:
            case TYPE_PICS4:
            case TYPE_PICS5:
            case TYPE_PICS6:
            case TYPE_PICS7:
            case TYPE_PICS8:
            case TYPE_PICS9:
                holder = new PicViewHolder(view);
                break;
            case TYPE_UNKONOWN:
                holder = new SimpleViewHolder(view);
                break;
        }

        return holder;
    }
}
