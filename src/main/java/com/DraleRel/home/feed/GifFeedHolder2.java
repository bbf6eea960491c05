/*
 * Shows a feed item that carries an animated picture. The inherited single-picture binding first
 * loads the item's still mask image. The animated source is then loaded into a second image view,
 * and a listener starts it once decoding finishes. The animation handle is state shared by that
 * listener, onRecycle and onRecycled, which stop, resume or reload it. Binding at position 0
 * starts the animated load at once; at other positions it is loaded when onRecycle finds no
 * animation.
 */
package com.DraleRel.home.feed;

import android.graphics.Point;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.view.imageview.LemonFeedImageView;
import com.peldavo.gids.baselibs.image.FrescoImageListener;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.music.R;

/**
 * 显示动态位图
 */
public class GifFeedHolder2 extends PicFeedHolder {
    // 进度框
    private ProgressBar progressBar;
    // 小图
    private SimpleDraweeView imageView;
    // gif动画
    private Animatable animation;
    // gif地址
    private String gifUrl;

    public GifFeedHolder2(View itemView) {
        super(itemView);
    }

    /**
     * Passing true hides both the progress bar and the still picture; false shows them.
     */
    private void setLoading(boolean visible) {
        if (progressBar != null) {
            progressBar.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        }
        if (picView != null) {
            picView.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public View createItemView(View itemView, ListItem item) {
        // Stops any animation left from the previous item and clears the animated view before the
        // new item is bound, because the holder's views are reused.
        onRecycled();
        // Binds the still picture through the parent, which takes its address from getImageUrl
        // below.
        itemView = super.createItemView(itemView, item);
        // 菊花控件
        progressBar = itemView.findViewById(R.id.m3);
        // 小图控件
        imageView = itemView.findViewById(R.id.kl);
        // Shows the progress bar and still picture while the animated image is not yet playing.
        setLoading(false);
        // 赋值gif
        gifUrl = ((NewsFeedItem) item).gif.src;
        if (getBoundPosition() == 0) {
            getReportFrom();
        }
        return itemView;
    }

    @Override
    public void onRecycled() {
        super.onRecycled();
        if (animation != null) {
            animation.stop();
            animation = null;
        }
        if (imageView != null) {
            ImageLoader.loadImage(imageView, "");
        }
    }

    @Override
    public boolean accepts(ListItem item) {
        return item != null && item instanceof NewsFeedItem &&
                ((NewsFeedItem) item).gif != null && !TextUtils.isEmpty(((NewsFeedItem) item).gif.src);
    }

    @Override
    protected String getImageUrl(ListItem item) {
        // Uses the mask image as the still picture instead of the first picture; an item without a
        // gif source gets "".
        return !accepts(item) ? "" : ((NewsFeedItem) item).gif.maskimg;
    }

    @Override
    protected String resolveUrl(String originUrl, Point size) {
        // Keeps the address unchanged instead of building a size-based address as the parent does.
        return originUrl;
    }


    /**
     * 创建一个gif动画的监听
     */
    private FrescoImageListener gifCallback = new FrescoImageListener() {
        @Override
        public void onFinalImageSet(String id, com.facebook.imagepipeline.image.ImageInfo imageInfo, Animatable animatable) {
            super.onFinalImageSet(id, imageInfo, animatable);
            // Kept so onRecycle and onRecycled can resume or stop it; a null animatable leaves the
            // loading views as they are.
            animation = animatable;
            if (animation != null) {
                setLoading(true);
                animation.start();
            }
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            super.onFailure(id, throwable);
        }
    };

    // 未加载时加载gif，已加载但未播放时继续播放
    @Override
    public void onRecycle() {
        // A null handle means the animated image was never loaded or was cleared by onRecycled, so
        // it is requested again.
        if (animation == null) {
            getReportFrom();
        } else if (!animation.isRunning()){
            animation.start();
        }
    }

    private void getReportFrom(){
        // Passes the stored gif address and gifCallback, which starts playback once the image is
        // set.
        LemonFeedImageView.loadImageInto(imageView, gifUrl, null, gifCallback);
    }
}
