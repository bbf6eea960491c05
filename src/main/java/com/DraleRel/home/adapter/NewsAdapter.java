/*
 * Runs a simpler form of FeedAdapter that renders only news feed items. Video, picture and GIF
 * items share one layout and use the older holder classes, and every other type, chat included,
 * gets a placeholder layout and holder. Binding, the id indexes and event routing are inherited
 * unchanged. With no constructor of its own it uses FeedAdapter's no-argument constructor, so both
 * the playback callback and the holder listener are null.
 */
package com.DraleRel.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.home.feed.GifFeedHolder;
import com.DraleRel.home.feed.PicsFeedHolder;
import com.DraleRel.home.feed.PlaceholderHolder;
import com.DraleRel.home.feed.VideoFeedHolder;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.dralerel.wegoo.music.R;

/**
 * 这个类的作用是将holder和Bundle分离,能只保存数据,
 * 同样,也能通过不同的Holder更新同一个数据,
 */
public class NewsAdapter extends FeedAdapter {

    /**
     * Unlike the parent, a HomeChatFeed falls to the unknown type here, and so does null.
     */
    @Override
    public int getItemViewType(ListItem item) {
        if (item instanceof NewsFeedItem) {
            return ((NewsFeedItem) item).getItemType().getIndex();
        }
        return HomeItemType.TYPE_UNKONOWN.getIndex();
    }


    /**
     * The default branch catches the listed text-picture, chat and unknown types and any other
     * value, so this method never calls createEmptyView; unknown items get the same inflated
     * placeholder layout.
     */
    @Override
    public View createItemView(Context context, ViewGroup parent, int viewType) {
        View inflate;
        HomeItemType itemType = HomeItemType.fromInt(viewType);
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
                inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.dh, parent, false);
                break;
            case TYPE_TP_BIG:
            case TYPE_TP_RIGHT:
            case TYPE_TP_THREE:
            case TYPE_CHAT:
            case TYPE_UNKONOWN:
            default:
                inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.hx, parent, false);

        }
        return inflate;
    }

    /**
     * Unlike the parent, all picture counts from PICS1 to PICS9 share PicsFeedHolder, the video
     * holder is built without a playback callback, and every non-media type ends in
     * PlaceholderHolder.
     */
    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View inflate = createItemView(parent.getContext(), parent, viewType);
        HomeItemType itemType = HomeItemType.fromInt(viewType);
        BaseViewHolder un;
        switch (itemType) {
            case TYPE_VIDEO:
                un = new VideoFeedHolder(inflate);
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
                un = new PicsFeedHolder(inflate);
                break;
            case TYPE_GIF:
                un = new GifFeedHolder(inflate);
                break;
            case TYPE_TP_BIG:
            case TYPE_TP_RIGHT:
            case TYPE_TP_THREE:
            case TYPE_CHAT:
            case TYPE_UNKONOWN:
            default:
                un = new PlaceholderHolder(inflate);
        }
        return un;
    }
}
