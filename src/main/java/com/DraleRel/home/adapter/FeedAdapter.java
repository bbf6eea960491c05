/*
 * Turns feed list items into view types, layouts and view holders, then keeps two indexes of bound
 * holders so that feed update events can reach the visible rows without rebinding.
 * createViewHolder calls createItemView for the view and picks the holder class from the same view
 * type. Each bind records the holder under its feed id and under its author id. Like, comment,
 * share, play and download events are routed through the feed-id index, and follow events through
 * the author index. Item removal and list clearing prune both maps, and subclasses can swap the
 * chat layout, the chat holder and the video layout through protected hooks.
 */
package com.DraleRel.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.Base.EmptyViewFactory;
import com.DraleRel.Base.SimpleViewHolder;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.home.bean.chat.HomeChatFeed;
import com.DraleRel.home.feed.FeedHolderBase;
import com.DraleRel.home.feed.GifFeedHolder2;
import com.DraleRel.home.feed.HomeChatHolder;
import com.DraleRel.home.feed.MultiPicsHolder;
import com.DraleRel.home.feed.PicFeedHolder;
import com.DraleRel.home.feed.VideoFeedHolder2;
import com.DraleRel.home.feed.textpic.TextPicBigHolder;
import com.DraleRel.home.feed.textpic.TextPicGridHolder;
import com.DraleRel.home.feed.textpic.TextPicSmallHolder;
import com.DraleRel.home.feedcallback.FeedPlaybackCallback;
import com.DraleRel.media2.AppConfig;
import com.DraleRel.reciver.FeedUpdataRecevier;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.dralerel.wegoo.music.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 这个类的作用是将holder和Bundle分离,能只保存数据,
 * 同样,也能通过不同的Holder更新同一个数据,
 */
public class FeedAdapter extends EmptyViewFactory implements FeedUpdataRecevier.FeedListener {
    /**
     * Handed only to VideoFeedHolder2; stays null when AppConfig reports feed playback
     * unsupported, whatever the caller passed.
     */
    private FeedPlaybackCallback listener;
    /**
     * Given to chat holders; only the three-argument constructor sets it, otherwise it is null.
     */
    protected BaseViewHolder.OnItemActionListener holderListener;
    /**
     * Feed id to the holder last bound to it; a later bind with the same id replaces the earlier
     * entry.
     */
    private Map<String, BaseViewHolder> itemsById = new HashMap<>();
    /**
     * Author id to every holder bound to one of that author's feeds; the list is appended on each
     * bind without a duplicate check, so a holder bound twice for the same author appears twice.
     */
    private Map<String, List<BaseViewHolder>> itemsByAuthor = new HashMap<>();

    /**
     * No playback callback and no holder listener.
     */
    public FeedAdapter() {
        this(null);
    }

    public FeedAdapter(FeedPlaybackCallback listener) {
        // The capability check runs once here, so a later change in AppConfig does not affect an
        // adapter already built.
        boolean playSupported = AppConfig.isFeedPlaySupported();
        if (playSupported) {
            this.listener = listener;
        }
    }

    public FeedAdapter(FeedPlaybackCallback listener, BaseViewHolder.OnItemActionListener holderListener) {
        this(listener);
        this.holderListener = holderListener;
    }

    /**
     * A null item or any type other than NewsFeedItem and HomeChatFeed yields the TYPE_UNKONOWN
     * index; a news item reports whatever type it carries itself.
     */
    @Override
    public int getItemViewType(ListItem item) {
        if (item == null) {
            return HomeItemType.TYPE_UNKONOWN.getIndex();
        }

        int index = HomeItemType.TYPE_UNKONOWN.getIndex();
        if (item instanceof NewsFeedItem) {
            NewsFeedItem feed = (NewsFeedItem) item;
            index = feed.getItemType().getIndex();
        } else if (item instanceof HomeChatFeed) {
            index = HomeItemType.TYPE_CHAT.getIndex();
        }
        return index;
    }


    /**
     * The unknown type gets an empty view from createEmptyView with 100 as its second argument
     * instead of an inflated layout; every other type inflates a layout chosen below without
     * attaching it to the parent.
     */
    public View createItemView(Context context, ViewGroup parent, int viewType) {
        View inflate;
        HomeItemType itemType = HomeItemType.fromInt(viewType);

        if (itemType == HomeItemType.TYPE_UNKONOWN) {
            inflate = createEmptyView(parent, 100);
        } else {
            int layoutId = 0;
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
                    // Video, all picture counts and GIF share one layout; the hook lets subclasses
                    // change it.
                    layoutId = getVideoLayout();
                    break;
                case TYPE_TP_BIG:
                    layoutId = R.layout.gb;
                    break;
                case TYPE_TP_RIGHT:
                    layoutId = R.layout.gc;
                    break;
                case TYPE_TP_THREE:
                    layoutId = R.layout.gd;
                    break;
                case TYPE_CHAT:
                    // Routed through a hook so TopicAdapter can supply its own chat layout.
                    layoutId = getChatLayout();
                    break;
            }
            inflate = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        }
        return inflate;
    }

    /**
     * The holder switch mirrors the layout switch: PICS1 gets a single-picture holder while PICS2
     * to PICS9 share MultiPicsHolder on the same layout, and the unknown type wraps the empty view
     * in a SimpleViewHolder.
     */
    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View inflate = createItemView(parent.getContext(), parent, viewType);
        HomeItemType itemType = HomeItemType.fromInt(viewType);
        BaseViewHolder un = null;
        switch (itemType) {
            case TYPE_VIDEO:
                // Only the video holder receives the playback callback.
                un = new VideoFeedHolder2(inflate, listener);
                break;
            case TYPE_PICS1:
                un = new PicFeedHolder(inflate);
                break;
            case TYPE_PICS2:
            case TYPE_PICS3:
            case TYPE_PICS4:
            case TYPE_PICS5:
            case TYPE_PICS6:
            case TYPE_PICS7:
            case TYPE_PICS8:
            case TYPE_PICS9:
                un = new MultiPicsHolder(inflate);
                break;
            case TYPE_GIF:
                un = new GifFeedHolder2(inflate);
                break;
            case TYPE_TP_BIG:
                un = new TextPicBigHolder(inflate);
                break;
            case TYPE_TP_RIGHT:
                un = new TextPicSmallHolder(inflate);
                break;
            case TYPE_TP_THREE:
                un = new TextPicGridHolder(inflate);
                break;
            case TYPE_CHAT:
                un = createChatHolder(inflate);
                break;
            case TYPE_UNKONOWN:
                un = new SimpleViewHolder(inflate);
        }
        return un;
    }

    protected int getVideoLayout() {
        return R.layout.dm;
    }

    protected int getChatLayout() {
        return R.layout.ft;
    }

    /**
     * The chat holder is the one holder built with holderListener.
     */
    protected BaseViewHolder createChatHolder(View inflate) {
        return new HomeChatHolder(inflate, holderListener);
    }

    /**
     * After the base bind, the holder's item is indexed only if it is a NewsFeedItem; chat and
     * unknown items are not reachable by update events.
     */
    @Override
    public void bindViewHolder(BaseViewHolder holder, int pos) {
        super.bindViewHolder(holder, pos);
        ListItem item = holder.getItem();
        if (item instanceof NewsFeedItem) {
            String feedId = ((NewsFeedItem) item).feed_id;
            // Indexed even when feed_id is empty or null, so such feeds share one key.
            itemsById.put(feedId, holder);
            String aid = ((NewsFeedItem) item).author_info.id;

            // Feeds without an author id are left out of the author index and so never receive
            // follow updates.
            if (!TextUtils.isEmpty(aid)) {
                List<BaseViewHolder> holders = itemsByAuthor.get(aid);
                if (holders == null) {
                    ArrayList<BaseViewHolder> list = new ArrayList<>();
                    itemsByAuthor.put(aid, list);
                    // The list is read back from the map so the holder is added to the instance
                    // stored there.
                    holders = itemsByAuthor.get(aid);
                }
                if (holders != null)
                    holders.add(holder);
            }
        }
    }

    /**
     * The parameter is the removed list item. Cleanup happens only when its feed id is indexed:
     * the holder found under that id is removed from its author's list and then the id entry is
     * dropped; an emptied author list stays in the map.
     */
    @Override
    public void onItemRemoved(ListItem holder, int pos) {
        super.onItemRemoved(holder, pos);
        if (holder instanceof NewsFeedItem) {
            String feedId = ((NewsFeedItem) holder).feed_id;
            String baseUserId = ((NewsFeedItem) holder).author_info.id;

            BaseViewHolder viewHolder = itemsById.get(feedId);
            if (viewHolder != null) {
                List<BaseViewHolder> list = itemsByAuthor.get(baseUserId);
                if (list != null && !list.isEmpty())
                    list.remove(viewHolder);
                itemsById.remove(feedId);
            }
        }
    }

    /**
     * 清除已缓存的feed块对应的Holder
     */
    @Override
    public void onItemsCleared() {
        // Each author list is emptied before the author map itself is cleared.
        super.onItemsCleared();
        itemsById.clear();
        Set<String> authorSet = itemsByAuthor.keySet();
        for (String aid : authorSet) {
            List<BaseViewHolder> itemsList = itemsByAuthor.get(aid);
            if (itemsList != null && !itemsList.isEmpty()) {
                itemsList.clear();
            }
        }
        itemsByAuthor.clear();
    }

    /**
     * Each per-feed event looks up the holder by feed id and forwards only when it is a
     * FeedHolderBase; events for feeds that are unbound or removed, or that have other holder
     * kinds, are dropped.
     */
    @Override
    public void onLike(String feedId, int likeStatus, int likeCnt, int dislikeCnt) {
        BaseViewHolder viewHolder = itemsById.get(feedId);
        if (viewHolder != null && viewHolder instanceof FeedHolderBase) {
            ((FeedHolderBase) viewHolder).onLike(feedId, likeStatus, likeCnt, dislikeCnt);
        }
    }

    @Override
    public void onComment(String feedId, int commentStatus, int commentCnt) {
        BaseViewHolder viewHolder = itemsById.get(feedId);
        if (viewHolder != null && viewHolder instanceof FeedHolderBase) {
            ((FeedHolderBase) viewHolder).onComment(feedId, commentStatus, commentCnt);
        }
    }

    @Override
    public void onShare(String feedId, int shareStatus, int shareCnt) {
        BaseViewHolder viewHolder = itemsById.get(feedId);
        if (viewHolder != null && viewHolder instanceof FeedHolderBase) {
            ((FeedHolderBase) viewHolder).onShare(feedId, shareStatus, shareCnt);
        }
    }

    /**
     * The third value passed through is isFb rather than a count.
     */
    @Override
    public void onFbShare(String feedId, int shareStatus, int isFb) {
        BaseViewHolder viewHolder = itemsById.get(feedId);
        if (viewHolder != null && viewHolder instanceof FeedHolderBase) {
            ((FeedHolderBase) viewHolder).onFbShare(feedId, shareStatus, isFb);
        }
    }

    /**
     * Looks up the same author_info.id key that bindViewHolder stored, so one follow event updates
     * every bound feed of that author.
     */
    @Override
    public void onFollow(String baseId, int followStatus, int fanCount) {
        List<BaseViewHolder> itemsList = itemsByAuthor.get(baseId);
        // 该作者对应的所有Holder都会调用
        if (itemsList != null && !itemsList.isEmpty()) {
            for (BaseViewHolder viewHolder : itemsList) {
                if (viewHolder instanceof FeedHolderBase) {
                    ((FeedHolderBase) viewHolder).onFollow(baseId, followStatus, fanCount);
                }
            }
        }
    }

    @Override
    public void onPlayLink(String feedId, int playCount) {
        BaseViewHolder viewHolder = itemsById.get(feedId);
        if (viewHolder != null && viewHolder instanceof FeedHolderBase) {
            ((FeedHolderBase) viewHolder).onPlayLink(feedId, playCount);
        }
    }

    /**
     * The link id is looked up in the feed-id index, so it reaches a holder only when it equals
     * that holder's feed_id.
     */
    @Override
    public void onDownload(String linkId, int downloadCount) {
        BaseViewHolder viewHolder = itemsById.get(linkId);
        if (viewHolder != null && viewHolder instanceof FeedHolderBase) {
            ((FeedHolderBase) viewHolder).onDownload(linkId, downloadCount);
        }
    }
}
