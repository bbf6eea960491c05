/*
 * Loads the main picture for a picture or GIF detail page. bindImage picks a URL (the GIF's mask
 * image, otherwise the first picture), asks the image view to fit the item's stored width and
 * height, builds a sized URL from that, and loads it. Without a usable size, the view fills its
 * parent with FIT_CENTER scaling and loads with no listener. With a size, a listener compares the
 * loaded image's real size with the stored one, writes back any difference and fits the view
 * again. GifViewHolder reuses measureImage, buildImageUrl and updateImageSize for its animated
 * layer.
 */
package com.DraleRel.detail.author;

import android.graphics.Point;
import android.graphics.drawable.Animatable;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.view.imageview.DetailFeedImage;
import com.DraleRel.view.imageview.LemonFeedImageView;
import com.peldavo.gids.baselibs.image.FrescoImageListener;
import com.facebook.drawee.drawable.ScalingUtils;

public class PicViewHolder extends DetailBaseViewHolder{
    public PicViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * A GIF's mask image wins over pictures. Returns an empty string for a null item and null when
     * both are absent, and expects pics.src to hold at least one entry.
     */
    protected String getImageUrl(NewsFeedItem newsFeedItem){
        if (newsFeedItem == null){
            return "";
        }

        String imgUrl = null;

        if (newsFeedItem.gif != null){
            imgUrl = newsFeedItem.gif.maskimg;
        }else  if (newsFeedItem.pics != null){
            imgUrl = newsFeedItem.pics.src.get(0);
        }

        return imgUrl;
    }

    @Override
    public void bindImage(DetailFeedImage feedImage, NewsFeedItem newsFeedItem) {
        if (feedImage != null && newsFeedItem != null){
            String imgUrl = getImageUrl(newsFeedItem);

            // Measures the holder's feedImage field, which the base bind assigned just before
            // calling bindImage.
            Point size = measureImage((LemonFeedImageView) this.feedImage, newsFeedItem);

            String imgUrlF = buildImageUrl(imgUrl, size);

            // No usable size: the image fills its parent and is scaled to fit inside it.
            if (size == null){
                ViewGroup.LayoutParams layoutParams = this.feedImage.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                this.feedImage.setLayoutParams(layoutParams);

                this.feedImage.setScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            }

            // The size-correcting listener is attached only when a size was known.
            loadImage(feedImage, imgUrlF, size, size != null ? imageListener : null);
        }
    }


    /**
     * Returns null when the view is null or either stored dimension is 0 or below. For example,
     * width 0 and height 480 give null.
     */
    protected Point measureImage(LemonFeedImageView loadImageView, NewsFeedItem newsItem){
        Point size = null;
        if (loadImageView != null){
            int width = newsItem.width;
            int height = newsItem.height;

            if (width > 0 && height > 0){
                size = loadImageView.fitToAspect(width, height);
            }
        }

        return size;
    }

    protected String buildImageUrl(String base, Point size){
        return LemonFeedImageView.buildImageUrl(base, size);
    }

    protected void updateImageSize(LemonFeedImageView loadImageView, com.facebook.imagepipeline.image.ImageInfo imageInfo){
        if (item instanceof NewsFeedItem){
            NewsFeedItem newsItem = (NewsFeedItem) item;
            int width = newsItem.width;
            int height = newsItem.height;

            // For example, a stored 0x0 with a decoded 640x480 makes the item 640x480 and fits the
            // view to that aspect, so later binds of the same item measure with the real size.
            if (imageInfo.getWidth() != width || imageInfo.getHeight() != height){
                newsItem.width = imageInfo.getWidth();
                newsItem.height = imageInfo.getHeight();
                measureImage(loadImageView, newsItem);
            }

            if (loadImageView.isPortrait()) {
                loadImageView.useDefaultBackdrop();
            }
        }
    }


    private void loadImage(DetailFeedImage loadImageView, String imgUrl, Point size,
                           com.facebook.drawee.controller.ControllerListener<com.facebook.imagepipeline.image.ImageInfo> imageListener){
        loadImageView.loadImage(imgUrl, size, imageListener);
    }

    private FrescoImageListener imageListener = new FrescoImageListener() {
        @Override
        public void onFinalImageSet(String id, com.facebook.imagepipeline.image.ImageInfo imageInfo, Animatable anim) {
            super.onFinalImageSet(id, imageInfo, anim);
            // Corrects the stored size for the holder's main image once the final image is set.
            updateImageSize(feedImage, imageInfo);

        }
    };



}
