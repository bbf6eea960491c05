/*
 * Binds a NewsFeedItem into a two-column grid cell: it sizes the cover frame, loads the cover from
 * the subclass's getCoverUrl, and shows avatar, name and like count. Subclasses call
 * createItemView first and then adjust the nd badge, reading feedItem, which that call sets. A
 * cell click opens the item and logs "feed_click" with the fixed source "double_new".
 */
package com.DraleRel.home.feed;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.home.view.FeedItemView;
import com.DraleRel.media2.Navigator;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.gids.baselibs.utils.DisplayUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.music.R;

import java.util.ArrayList;
import java.util.List;

public abstract class NewsFeedHolder extends BaseViewHolder implements FeedItemView.Listener {
    private FeedItemView feedView;
    protected NewsFeedItem feedItem;
    /**
     * Computed once per holder and reused for every bind.
     */
    private int coverWidth;

    public NewsFeedHolder(View itemView) {
        super(itemView);
        // two columns: each cover takes half of the screen width
        coverWidth = ScreenUtils.getScreenWidth(itemView.getContext()) / 2;
    }

    @Override
    public View createItemView(View view, ListItem item) {

        // Items of other types leave the view and feedItem as they were.
        if (item instanceof NewsFeedItem) {
            feedItem = (NewsFeedItem) item;
            if (view instanceof FeedItemView) {
                feedView = (FeedItemView) view;
                feedView.bind(feedItem, "double_new", this);
            }

            ViewGroup.LayoutParams layoutParams = view.findViewById(R.id.tc).getLayoutParams();
            layoutParams.width = coverWidth;
            // On a 1080px-wide screen coverWidth is 540, so a landscape item gets 540 by 540. A
            // portrait or square one, at a density where 314dp and 177dp become 942px and 531px,
            // gets 540*942/531 = 957 after integer division; multiplying first leaves truncation
            // to the last step.
            if (feedItem.width > feedItem.height) {
                layoutParams.height = coverWidth;
            } else {
                layoutParams.height =
                        coverWidth * DisplayUtils.dpToPx(itemView.getContext(), 314) / DisplayUtils.dpToPx(itemView.getContext(), 177);
            }
            // Reassigning the params makes the frame take the new size.
            view.findViewById(R.id.tc).setLayoutParams(layoutParams);
            SimpleDraweeView drawee = view.findViewById(R.id.gl);
            // Called after feedItem is set, so subclasses read the current item; a null or empty
            // URL requests no image.
            String url = getCoverUrl();
            if (!TextUtils.isEmpty(url)) {
                ImageLoader.loadResizedImage(drawee, url, layoutParams.width, layoutParams.height);
            }


            // The avatar is decoded at 21dp square.
            SimpleDraweeView dwLogo = (SimpleDraweeView) view.findViewById(R.id.c0);
            ImageLoader.loadResizedImage(dwLogo, feedItem.author_info.avatar,
                DisplayUtils.dpToPx(view.getContext(), 21), DisplayUtils.dpToPx(view.getContext(), 21));

            ((TextView) view.findViewById(R.id.pp)).setText(feedItem.author_info.name);
            ((TextView) view.findViewById(R.id.nv)).setText(ScreenUtils.formatCount(feedItem.like_num));

        }
        return view;
    }

    protected abstract String getCoverUrl();

    /**
     * Relies on feedItem from the last createItemView; the position comes from the
     * video_list_item_postion tag, "-1" when unset.
     */
    @Override
    public void onItemClicked(View view) {
        Navigator.openNewsItem(view.getContext(), feedItem);
        String extra = feedItem.getReportExtra();
        Object pos = itemView.getTag(R.id.video_list_item_postion);
        StatEntity entity = new StatEntity(feedItem.feed_id, "double_new",
            feedItem.getItemType().getName(), extra, pos == null ? "-1" : String.valueOf(pos));
        StatTracker.logStat("feed_click", entity);
    }

    @Override
    public void onVisibilityChanged2(View v, int percent) {

    }

    @Override
    public void onRecycle() {

    }

    @Override
    public List<String> getPreLoadUrls() {
        // instanceof also rejects null; other items give an empty list.
        if (item != null && item instanceof NewsFeedItem) {
            return ((NewsFeedItem) item).getPreLoadUrl();
        }
        return new ArrayList<>();
    }
}
