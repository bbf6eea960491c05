/*
 * Shows a feed item that has exactly one picture. Binding finds the picture view, computes a
 * display size from the item's stored width and height, derives the final address through
 * resolveUrl and loads it with a listener. The listener writes the decoded size back into the
 * item. The final address is kept as a tag on the picture view, so a tap can tell the picture
 * apart from other clickable views. getImageUrl, resolveUrl and loadImage are hooks that
 * subclasses override to change the source, the address or the loading.
 */
package com.DraleRel.home.feed;

import android.graphics.Point;
import android.graphics.drawable.Animatable;
import android.view.View;

import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.view.imageview.LemonFeedImageView;
import com.peldavo.gids.baselibs.image.FrescoImageListener;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.dralerel.wegoo.music.R;

/**
 * 显示单图新闻的界面
 */
public class PicFeedHolder extends FeedHolderBase {
    protected LemonFeedImageView picView;

    public PicFeedHolder(View itemView) {
        super(itemView);
    }

    @Override
    public boolean accepts(ListItem item) {
        // An item with no pictures, or with two or more, is rejected here.
        return item != null && item instanceof NewsFeedItem &&
                ((NewsFeedItem) item).pics != null && ((NewsFeedItem) item).pics.src != null && ((NewsFeedItem) item).pics.src.size() == 1;
    }

    //得到IMAGE的连接地址
    protected String getImageUrl(ListItem item) {
        return !accepts(item) ? "" : ((NewsFeedItem) item).pics.src.get(0);
    }

    @Override
    public void onClick(View v) {
        // Only picView gets this tag, in showImage, so a String tag marks a tap on the picture,
        // which opens the feed at index 0.
        Object tag = v.getTag(R.id.le);
        if (tag != null && tag instanceof String) {
            openFeedAt(v.getContext(), false, 0);
            return;
        }

        super.onClick(v);
    }

    @Override
    public View createItemView(View itemView, ListItem item) {
        super.createItemView(itemView, item);
        picView = itemView.findViewById(R.id.yb);
        bindImage(itemView, item);
        return itemView;
    }

    @Override
    public void onRecycled() {
        super.onRecycled();
        if (picView != null) {
            ImageLoader.loadImage(picView, "");
        }
    }

    /**
     * 绑定此界面的图片
     */
    public void bindImage(View itemView, ListItem item) {
        String imageUrl = getImageUrl(item);
        // A null address from a subclass hook becomes "" before it reaches resolveUrl.
        imageUrl = (imageUrl == null) ? "" : imageUrl;
        showImage(imageUrl, item);
    }

    //加载IMAGE连接地址，并创建Image界面
    public void showImage(String originUrl, ListItem item) {
        if (picView != null && item != null && item instanceof NewsFeedItem) {
            NewsFeedItem newsFeed = ((NewsFeedItem) item);
            picView.setOnClickListener(this);

            // Null when the item has no positive stored width and height.
            Point size = computeSize(newsFeed);
            final String finalUrl = resolveUrl(originUrl, size);
            // 记录图片地址，点击时据此打开详情
            picView.setTag(R.id.le, finalUrl);
            loadImage(finalUrl, size, imageListener);
        }
    }

    /**
     * 计算出此界面的长宽
     */
    private Point computeSize(NewsFeedItem newsFeed) {
        // Stays null if picView is missing or either stored dimension is 0 or negative; for
        // example, width 640 and height 0 yield null. Otherwise the size comes from
        // picView.fitToAspect with those two dimensions.
        Point size = null;
        if (picView != null) {
            int width = newsFeed.width;
            int height = newsFeed.height;
            if (width > 0 && height > 0) {
                size = picView.fitToAspect(width, height);
            }
        }
        return size;
    }

    protected String resolveUrl(String originUrl, Point size) {
        return LemonFeedImageView.buildImageUrl(originUrl, size);
    }

    /**
     * 加载图片到此界面
     */
    protected void loadImage(final String finalUrl, Point size,
            com.facebook.drawee.controller.ControllerListener<com.facebook.imagepipeline.image.ImageInfo> imageListener) {
        picView.loadImage(finalUrl, size, imageListener);
    }

    //图片的监听
    private FrescoImageListener imageListener = new FrescoImageListener() {
        @Override
        public void onFinalImageSet(String id, com.facebook.imagepipeline.image.ImageInfo imageInfo, Animatable animatable) {
            super.onFinalImageSet(id, imageInfo, animatable);
            if (item instanceof NewsFeedItem) {
                NewsFeedItem newsFeed = (NewsFeedItem) item;
                // If we have new size information, update the resource item.
                int width = newsFeed.width;
                int height = newsFeed.height;
                // When the decoded picture differs from the stored size, for example stored 0 by 0
                // and decoded 800 by 600, the item is updated, so the next bind of the same item
                // computes its size from 800 by 600.
                if (imageInfo.getWidth() != width || imageInfo.getHeight() != height) {
                    newsFeed.width = imageInfo.getWidth();
                    newsFeed.height = imageInfo.getHeight();
                    computeSize(newsFeed);
                }

                // Portrait pictures get the view's default backdrop.
                if (picView.isPortrait()) {
                    picView.useDefaultBackdrop();
                }
            }
        }
    };
}
