/*
 * Binds a NewsFeedItem into a feed card. When the row is an AuthorFeedItemView it delegates to
 * that view's bind, then sizes the cover to a square one third of the screen width. The cover
 * image comes from the video's front picture, the gif source, or the first picture, depending on
 * the item type. A video label is shown only for videos. Clicking opens the item through Navigator
 * and logs a "feedcard_click" stat that carries the from tag and the bound position.
 */
package com.DraleRel.author.mine.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.author.view.AuthorFeedItemView;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.media2.Navigator;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.DisplayUtils;
import com.peldavo.gids.baselibs.utils.AppContextHolder;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class NewsFeedHolder extends BaseViewHolder {

    /**
     * The source tag defaults to "" and should be set with setFrom before binding, because both
     * AuthorFeedItemView.bind and the stat entity read it.
     */
    private String from = "";
    /**
     * This is the screen width minus two 1 dp gaps, divided by three using integer division. For
     * example, a width of 1080 px with 1 dp equal to 3 px gives (1080 − 6) / 3 = 358.
     */
    private int imageSize = (ScreenUtils.getScreenWidth(AppContextHolder.getApplicationContextSafe()) - DisplayUtils.dpToPxNoContext(1f) * 2 ) / 3;

    public NewsFeedHolder(View itemView) {
        super(itemView);
    }

    public void setFrom(String from){
        this.from = from;
    }

    @Override
    public View bindItemView(ListItem item, int position) {
        // Adds no behaviour and simply delegates to the base binding.
        return super.bindItemView(item, position);
    }

    @Override
    public View createItemView(View convertView, ListItem item) {
        if (convertView != null && item != null) {
            if (item instanceof NewsFeedItem){
                NewsFeedItem newsFeedItem = (NewsFeedItem) item;
                if (convertView instanceof AuthorFeedItemView) {
                    ((AuthorFeedItemView) convertView).bind(newsFeedItem, from);
                }
                SimpleDraweeView coverImageView = (SimpleDraweeView) convertView.findViewById(com.dralerel.wegoo.music.R.id.iz);
                ViewGroup.LayoutParams lp = coverImageView.getLayoutParams();
                // A cover view without layout params gets new square ones. Otherwise the existing
                // params are resized in place.
                if (lp ==null) {
                    lp = new ViewGroup.LayoutParams(imageSize,imageSize);
                    coverImageView.setLayoutParams(lp);
                } else {
                    lp.width = imageSize;
                    lp.height = imageSize;
                }
                String coverUrl = "";
                // With a null item type no cover image is loaded at all.
                if (newsFeedItem.getItemType() != null) {
                    if (newsFeedItem.getItemType() == HomeItemType.TYPE_VIDEO) {
                        coverUrl = newsFeedItem.vedio.front_pic;
                        ImageLoader.loadResizedImage(coverImageView, coverUrl, imageSize, imageSize);
                    } else if (newsFeedItem.getItemType() == HomeItemType.TYPE_GIF){
                        coverUrl = newsFeedItem.gif.src;
                        // GIF covers use loadImageWithSize, while videos and pictures use
                        // loadResizedImage.
                        ImageLoader.loadImageWithSize(coverImageView, coverUrl, imageSize, imageSize);
                    } else {
                        List<String> urlList = newsFeedItem.pics.src;
                        // An empty or null picture list leaves coverUrl as "", and that empty URL
                        // is still passed to the loader.
                        if (urlList != null && urlList.size() > 0) {
                            coverUrl = urlList.get(0);
                        }
                        ImageLoader.loadResizedImage(coverImageView, coverUrl, imageSize, imageSize);
                    }
                }

                View videoLable = convertView.findViewById(com.dralerel.wegoo.music.R.id.a14);
                // The label is hidden for every non-video type, including a null type.
                if (newsFeedItem.getItemType() == HomeItemType.TYPE_VIDEO) {
                    videoLable.setVisibility(View.VISIBLE);
                } else {
                    videoLable.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    @Override
    public void onItemClicked(View v) {
        if (item instanceof NewsFeedItem) {
            Navigator.openNewsItemWithFlag(v.getContext(), (NewsFeedItem) item, false);
            // The stat is logged after navigation starts, and only for NewsFeedItem rows.
            reportEvent("feedcard_click", (NewsFeedItem) item);
        }
    }

    protected void reportEvent(String key, NewsFeedItem item) {
        if (!TextUtils.isEmpty(key) && item != null) {
            String pos = item.getReportExtra();

            // subPos stays "-1" only when the bound position is null. Any non-null value is
            // converted with String.valueOf.
            Object tag = getBoundPosition();
            String subPos = "-1";
            if (tag != null || tag instanceof Integer) {
                subPos = String.valueOf(tag);
            }

            // getItemType must not be null here, because its name is read directly for the stat
            // entity.
            StatEntity entity = new StatEntity(item.feed_id, from, item.getItemType().getName(), pos, subPos);
            StatTracker.logStat(key, entity);
        }
    }
}
