/*
 * A Fresco drawee view that resizes itself to a picture's aspect ratio and loads pictures through
 * the image pipeline. fitToAspect sends landscape and square sizes to a width-driven path and
 * portrait sizes to a height-clamped path; both read their caps from overridable methods that
 * subclasses replace, and both rewrite the layout params and the scale type. loadVideoCover sizes
 * the view from the video's stated dimensions before loading, while loadImageAndFit loads first
 * and sizes once the decoded size is known. After inflation the setupPlaceholder hook installs the
 * placeholder.
 */
package com.DraleRel.view.imageview;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.home.bean.News.NewsFeedItem;
import com.peldavo.gids.baselibs.image.FrescoImageListener;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dralerel.wegoo.music.R;

public class LemonFeedImageView extends SimpleDraweeView {

    /**
     * Both caps are 0 until setHeightLimits is called, and 0 selects the built-in defaults below.
     */
    private int maxHeight = 0;
    private int fixedHeight = 0;

    public LemonFeedImageView(Context context) {
        super(context);
    }

    public LemonFeedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LemonFeedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LemonFeedImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public LemonFeedImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    /**
     * Only inflated views reach this hook, so views built in code get no placeholder from here.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupPlaceholder();
    }

    /**
     * Sets the scale of the loaded picture on the drawee hierarchy rather than the ImageView scale
     * type; a null hierarchy is skipped.
     */
    public void setScaleType(ScalingUtils.ScaleType type) {
        GenericDraweeHierarchy holder = getHierarchy();
        if (holder != null) {
            holder.setActualImageScaleType(type);
        }
    }

    /**
     * The placeholder is centered at its own size while the actual picture is fitted inside the
     * bounds; subclasses override this to change or skip it.
     */
    protected void setupPlaceholder() {
        Drawable drawable = getResources().getDrawable(R.drawable.kf);
        if (drawable != null) {
            GenericDraweeHierarchy holder = getHierarchy();
            if (holder != null) {
                holder.setPlaceholderImage(drawable, ScalingUtils.ScaleType.CENTER);
                holder.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            }
        }
    }

    /**
     * Cap for the width-driven path; e.g. with maxHeight 0 it returns 1350 pixels.
     */
    protected int getMaxheightInWidth() {
        return maxHeight > 0 ? maxHeight : 1350;
    }

    /**
     * Cap for the height-clamped path; e.g. with fixedHeight 0 and a width of 1080 it returns
     * 1350.0.
     */
    protected float getMaxHeightForWidth(int fixedWidth) {
        return fixedHeight > 0 ? fixedHeight : fixedWidth * 1.25f;
    }

    /**
     * Note the argument order: the overall cap first, then the cap for portrait pictures.
     */
    public void setHeightLimits(int maxHeight, int fixedHeight) {
        this.fixedHeight = fixedHeight;
        this.maxHeight = maxHeight;
    }

    /**
     * A non-positive fixWidth falls back to the screen width. The view must already have layout
     * params, which are changed in place. Example: a 1920x1080 picture at width 1080 gives a ratio
     * of 0.5625 and a height of 607, well under the 1350 default cap.
     */
    public Point fitWidthToAspect(int picWidth, int picHeight, int fixWidth) {
        fixWidth = fixWidth > 0 ? fixWidth : ScreenUtils.getScreenWidth(getContext());

        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = fixWidth;

        float ratio = ((float) picHeight) / picWidth;
        params.height = (int) (ratio * fixWidth);

        int maxHeight = getMaxheightInWidth();
        if (params.height > maxHeight) {
            params.height = maxHeight;
        }

        setLayoutParams(params);

        GenericDraweeHierarchy holder = getHierarchy();
        if (holder != null) {
            // FIT_XY stretches the picture to exactly the computed box, and the background color
            // is drawn behind it.
            holder.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            holder.setBackgroundImage(getResources().getDrawable(R.color.fw));
        }

        return new Point(params.width, params.height);
    }

    /**
     * Height is the picture's height scaled to fixWidth, clamped between fixWidth, a square, and
     * getMaxHeightForWidth. Example at width 1080 with default caps: 720x1280 scales to 1920 and
     * is cut to 1350, while 1080x1200 stays at 1200.
     */
    public Point fitHeightToAspect(int picWidth, int picHeight, int fixWidth) {
        fixWidth = fixWidth > 0 ? fixWidth : ScreenUtils.getScreenWidth(getContext());

        float realHeight = picHeight / ((float) picWidth / fixWidth);
        float maxHeight = getMaxHeightForWidth(fixWidth);

        float minHeight = fixWidth * 1.0f;
        float adjustHeight = realHeight < minHeight ? minHeight : (realHeight > maxHeight ? maxHeight : realHeight);

        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = (int) adjustHeight;
        params.width = fixWidth;

        setLayoutParams(params);

        GenericDraweeHierarchy holder = getHierarchy();
        if (holder != null) {
            // FIT_CENTER keeps the whole picture visible inside the clamped box, leaving bars
            // where its aspect differs.
            holder.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        }

        return new Point(params.width, params.height);
    }

    public Point fitToAspect(int picWidth, int picHeight) {
        int fixWidth = ScreenUtils.getScreenWidth(getContext());

        // Square pictures take the width-driven path; the width here is always the screen width.
        if (picWidth >= picHeight) {
            return fitWidthToAspect(picWidth, picHeight, fixWidth);
        } else {
            return fitHeightToAspect(picWidth, picHeight, fixWidth);
        }
    }

    public void setBackdrop(Drawable drawable) {
        if (drawable != null) {
            GenericDraweeHierarchy holder = getHierarchy();
            if (holder != null) {
                holder.setBackgroundImage(drawable);
            }
        }
    }

    public void useDefaultBackdrop() {
        setBackdrop(getResources().getDrawable(R.color.ap));
    }

    public void useLoadingBackdrop() {
        setBackdrop(getResources().getDrawable(R.color.fw));
    }

    /**
     * Explicit sizes in the layout params decide when both are non-negative; MATCH_PARENT and
     * WRAP_CONTENT are negative constants, so then the measured size is used. A square counts as
     * not portrait.
     */
    public boolean isPortrait() {
        boolean portrait = true;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params.width >= 0 && params.height >= 0) {
            portrait = params.width < params.height;
        } else {
            portrait = getWidth() < getHeight();
        }

        return portrait;
    }

    public void loadImage(String url, Point imageSize, ControllerListener<ImageInfo> listener) {
        loadImageInto(this, url, imageSize, listener);
    }

    /**
     * A null url does nothing. Progressive rendering and animation autoplay are off, a non-null
     * imageSize asks the pipeline to downsample the decode to that size, and passing the current
     * controller lets Fresco reuse it instead of building a fresh one.
     */
    public static void loadImageInto(final SimpleDraweeView view, String url, Point imageSize, ControllerListener<ImageInfo> listener) {
        if (url != null) {
            Uri imageUri = Uri.parse(url);
            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(imageUri);
            builder.setProgressiveRenderingEnabled(false);
            if (imageSize != null) {
                builder.setResizeOptions(new ResizeOptions(imageSize.x, imageSize.y));
            }
            ImageRequest request = builder.build();

            PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
            controller.setImageRequest(request).setAutoPlayAnimations(false);
            if (listener != null) {
                controller.setControllerListener(listener);
            }
            controller.setOldController(view.getController());
            view.setController((PipelineDraweeController) controller.build());
        }
    }

    /**
     * Returns the url as given, regardless of imageSize.
     */
    public static String buildImageUrl(String url, Point imageSize) {
        return url;
    }

    public boolean loadVideoCover(final NewsFeedItem item) {
        boolean success = false;

        // Only video items with a non-empty front_pic load; the vedio field is read without a null
        // check for such items.
        if (item.getItemType() == HomeItemType.TYPE_VIDEO) {
            String pic_id = item.vedio.front_pic;
            if (!TextUtils.isEmpty(pic_id)) {
                final int width = item.vedio.width;
                final int height = item.vedio.height;
                // Sizing happens before the request, so the view has its final box while the cover
                // loads and the decode is downsampled to match.
                Point size = fitToAspect(width, height);

                String url = buildImageUrl(pic_id, size);
                loadImage(url, size, new FrescoImageListener() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        // Portrait covers switch to the default backdrop color once the final
                        // image is set.
                        if (height > width) {
                            useDefaultBackdrop();
                        }
                    }
                });

                success = true;
            }
        }

        // true means a load was started, not that it finished.
        return success;
    }

    public boolean loadImageAndFit(String pic_id) {
        boolean success = false;

        if (!TextUtils.isEmpty(pic_id)) {
            // No resize is requested because the size is unknown until decode; the view is then
            // fitted to the decoded dimensions, skipping a zero or missing size.
            loadImage(pic_id, null, new FrescoImageListener() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    if (imageInfo != null) {
                        int width = imageInfo.getWidth();
                        int height = imageInfo.getHeight();
                        if (width > 0 && height > 0) {
                            fitToAspect(width, height);
                        }
                    }
                }
            });

            success = true;
        }

        return success;
    }
}
