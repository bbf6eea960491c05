/*
 * Adds an animated GIF layer on top of the picture page. After the base bind draws the still
 * image, it finds the progress bar and the GIF view, builds a sized URL from the item's gif src,
 * and loads it with a listener. When the final image arrives, the listener corrects the stored
 * size, keeps the Animatable, hides the progress bar and starts the animation. onRecycle restarts
 * a stopped animation or loads the GIF again when none is held. onRecycled stops the animation,
 * drops the reference and reloads the GIF view.
 */
package com.DraleRel.detail.author;

import android.graphics.Point;
import android.graphics.drawable.Animatable;
import android.view.View;
import android.widget.ProgressBar;

import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.view.imageview.LemonFeedImageView;
import com.DraleRel.view.imageview.PlayMaskImageView;
import com.peldavo.gids.baselibs.image.FrescoImageListener;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.dralerel.wegoo.music.R;

public class GifViewHolder extends PicViewHolder {

    private ProgressBar progressBar;
    private PlayMaskImageView maskImage;
    /**
     * Null until a GIF has loaded with an animation, and again after onRecycled.
     */
    private Animatable animation;

    private String gifUrl;

    public GifViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public View createItemView(View itemView, ListItem item) {
        itemView = super.createItemView(itemView, item);
        progressBar = (ProgressBar) itemView.findViewById(R.id.m3);
        maskImage = (PlayMaskImageView) itemView.findViewById(R.id.kl);

        // Shows the progress bar while the GIF loads.
        setProgressVisible(false);

        // Requires a NewsFeedItem with a non-null gif; FeedAdapter creates this holder only for
        // the GIF type.
        gifUrl = ((NewsFeedItem) item).gif.src;

        loadGif();
        return itemView;
    }

    @Override
    public void onRecycle() {
        // With no animation held, for example after onRecycled, the GIF is fetched again;
        // otherwise a stopped animation is restarted.
        if (animation == null) {
            loadGif();
        } else if (!animation.isRunning()) {
            animation.start();
        }
    }

    @Override
    public void onRecycled() {
        super.onRecycled();
        if (animation != null) {
            animation.stop();
            animation = null;
        }

        if (maskImage != null) {
            ImageLoader.loadImage(maskImage, "");
        }
    }

    // true hides the progress bar, false shows it
    private void setProgressVisible(boolean isVisible) {
        if (progressBar != null) {
            progressBar.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private void loadGif() {
        NewsFeedItem newsItem = (NewsFeedItem) item;
        // The size may be null when the item has no positive width and height, and buildImageUrl
        // receives it as is.
        Point size = measureImage(maskImage, newsItem);
        String gifUrlF = buildImageUrl(gifUrl, size);
        LemonFeedImageView.loadImageInto(maskImage, gifUrlF, null, animationListener);
    }

    private FrescoImageListener animationListener = new FrescoImageListener() {
        @Override
        public void onFinalImageSet(String id, com.facebook.imagepipeline.image.ImageInfo imageInfo, Animatable anim) {
            super.onFinalImageSet(id, imageInfo, anim);
            // Writes the decoded size back into the item and re-fits the view, as for still
            // pictures.
            updateImageSize(maskImage, imageInfo);
            animation = anim;

            // If the decoded image has no animation, the progress bar stays visible.
            if (animation != null) {
                setProgressVisible(true);
                animation.start();
            }
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            super.onFailure(id, throwable);
        }
    };
}
