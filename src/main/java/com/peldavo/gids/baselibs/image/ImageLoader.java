/*
 * Static helpers that drive Fresco. Each view-taking method returns without action unless the View
 * is a SimpleDraweeView, then points it at a network URL, a file path or a resource id, optionally
 * with resize options, a placeholder hierarchy or corner rounding. Network URLs may carry an
 * "imageView2" resize suffix that trimUrlParams strips and appendResizeParams rebuilds. loadBitmap
 * turns the asynchronous pipeline fetch into a blocking call using a latch, and saveImage builds
 * on it to write into the media store. Fresco must be initialized before any of these run.
 */
package com.peldavo.gids.baselibs.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.peldavo.gids.baselibs.R;
import com.peldavo.gids.baselibs.utils.AppContextHolder;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.cache.common.CacheKey;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 图片加载方法
 */
public class ImageLoader {

    /**
     * Clears Fresco's memory and disk caches together, so later loads fetch again from their
     * sources.
     */
    public static void clearCache() {
        Fresco.getImagePipeline().clearCaches();
    }

    /**
     * Returns "" for null or empty input. Otherwise it cuts everything from the first
     * "?imageView2/0/w/" onward, so "a.jpg?imageView2/0/w/100/h/50" becomes "a.jpg"; any other
     * query string is kept unchanged.
     */
    public static String trimUrlParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        int idx = url.indexOf("?imageView2/0/w/");
        if (idx != -1) {
            return url.substring(0, idx);
        }
        return url;
    }

    public static String appendResizeParams(String url, int width, int height) {
        // Trimming first keeps repeated calls from stacking suffixes: with width 100 and height
        // 50, both "a.jpg" and an already-resized URL become "a.jpg?imageView2/0/w/100/h/50".
        url = trimUrlParams(url);
        // An empty or null input stays "" and gets no suffix.
        if (!TextUtils.isEmpty(url)) {
            url += "?imageView2/0/w/" + String.valueOf(width) + "/h/" + String.valueOf(height);
        }
        return url;
    }

    public static void loadResizedImage(View v, String url, int width, int height) {
        String resizedUrl = appendResizeParams(url, width, height);
        // Tests the original url, not resizedUrl, but both are empty for the same inputs, so a
        // null or empty url loads nothing.
        if (!TextUtils.isEmpty(url)) {
            loadImage(v, resizedUrl);
        }
    }

    /**
     * 加载网络图片
     */
    public static void loadImage(View v, String url) {
        if (v == null || !(v instanceof SimpleDraweeView)) {
            return;
        }
        SimpleDraweeView imageview = (SimpleDraweeView) v;
        // A null url is replaced by "" so that Uri.parse gets a non-null string.
        if (url == null) {
            url = "";
        }
        imageview.setImageURI(Uri.parse(url));
    }

    public static void loadImageWithSize(View v, String url, int width, int height) {
        if (v == null || !(v instanceof SimpleDraweeView)) {
            return;
        }
        SimpleDraweeView imageview = (SimpleDraweeView) v;
        if (url == null) {
            url = "";
        }
        // A zero in either dimension falls back to plain loadImage with no resize options.
        if (width == 0 || height == 0) {
            loadImage(v, url);
        } else {
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .setResizeOptions(new ResizeOptions(width, height))
                    .setProgressiveRenderingEnabled(false)
                    .build();

            // Passing the view's current controller lets Fresco reuse it instead of building a new
            // one. The url is attached as the caller context.
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setCallerContext(url)
                    .setImageRequest(request)
                    .setOldController(imageview.getController())
                    .build();

            imageview.setController(controller);
        }
    }

    /**
     * 加载sdcard上的图片
     */
    public static void loadFileImage(View v, String path) {
        if (v == null || !(v instanceof SimpleDraweeView)) {
            return;
        }
        SimpleDraweeView imageview = (SimpleDraweeView) v;
        // Passing -1 means no placeholder, because loadFileImageWithPlaceholder builds a hierarchy
        // only when defaultImage > 0.
        loadFileImageWithPlaceholder(imageview, path, -1);
    }

    /**
     * 加载sdcard上的图片，带默认占位图
     */
    public static void loadFileImageWithPlaceholder(View v, String path, int defaultImage) {
        if (v == null || !(v instanceof SimpleDraweeView)) {
            return;
        }
        SimpleDraweeView imageview = (SimpleDraweeView) v;
        // A null path, or a path to a file that does not exist, is replaced by an empty path
        // rather than skipping the load.
        if (path == null || !new File(path).exists()) {
            path = "";
        }
        if (defaultImage > 0) {
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(AppContextHolder.getApplicationContextSafe().getResources())
                    .setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                    .setPlaceholderImage(AppContextHolder.getApplicationContextSafe().getResources().getDrawable(defaultImage), ScalingUtils.ScaleType.FIT_XY)
                    .build();
            // Setting a new hierarchy replaces the view's previous one, including any rounding
            // applied earlier through setCornerRadii.
            imageview.setHierarchy(hierarchy);
        }
        imageview.setImageURI(Uri.parse("file://" + path));
    }

    public static void loadFileImageResized(View v, final int w, final int h, String path, int defaultImage) {
        if (v == null || !(v instanceof SimpleDraweeView)) {
            return;
        }
        SimpleDraweeView imageview = (SimpleDraweeView) v;
        if (path == null || !new File(path).exists()) {
            path = "";
        }
        if (defaultImage > 0) {
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(AppContextHolder.getApplicationContextSafe().getResources())
                    .setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                    .setPlaceholderImage(AppContextHolder.getApplicationContextSafe().getResources().getDrawable(defaultImage), ScalingUtils.ScaleType.FIT_XY)
                    .build();
            imageview.setHierarchy(hierarchy);
        }

        // Unlike loadImageWithSize, this enables progressive rendering and EXIF-based
        // auto-rotation and sets no caller context. w and h go straight into ResizeOptions without
        // a zero check.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse("file://" + path))
                .setResizeOptions(new ResizeOptions(w, h))
                .setProgressiveRenderingEnabled(true)
                .setAutoRotateEnabled(true)
                .build();

        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(imageview.getController())
                .build();
        imageview.setController(controller);
    }

    public static void loadResourceImage(View v, int res_id) {
        if (v == null || !(v instanceof SimpleDraweeView)) {
            return;
        }
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) v;
        simpleDraweeView.setImageURI(Uri.parse("res://com.dralerel.wegoo/" + res_id));
    }

    public static void prefetchImage(String url, BaseBitmapDataSubscriber bitmapSubscriber) {
        // A null url becomes "" before parsing, so the request is still created and its outcome is
        // reported to the subscriber.
        prefetchRequest(ImageRequest.fromUri(Uri.parse(url == null ? "" : url)), bitmapSubscriber);
    }

    public static void prefetchRequest(ImageRequest request, BaseDataSubscriber bitmapSubscriber) {
        // Requests the decoded image rather than the encoded bytes, with no caller context.
        DataSource<CloseableReference<CloseableImage>> closeableReferenceBitmapDataSource = Fresco.getImagePipeline().fetchDecodedImage(request, (Object) null);
        // With CallerThreadExecutor, the subscriber's callbacks run on whatever pipeline thread
        // delivers the result, not on the UI thread.
        closeableReferenceBitmapDataSource.subscribe(bitmapSubscriber, CallerThreadExecutor.getInstance());
    }

    private static RoundingParams defaultRoundingParams = new RoundingParams().setRoundAsCircle(true);

    /**
     * 同步获取图片，最多等待20秒，失败或超时返回null
     */
    public static Bitmap loadBitmap(String url) {
        // A one-count latch, released by either callback, lets the calling thread wait. The
        // one-element array lets the anonymous subscriber hand its result back.
        final CountDownLatch latch = new CountDownLatch(1);
        final Bitmap[] result = {null};
        prefetchImage(url, new BaseBitmapDataSubscriber() {

            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // The pipeline releases the delivered bitmap after this callback returns, so a
                // copy is stored for use after the wait.
                result[0] = com.peldavo.gids.baselibs.utils.BitmapUtils.copyBitmap(bitmap);
                latch.countDown();
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                latch.countDown();
            }
        });
        try {
            // The wait ends after 20 seconds even if neither callback fired, and result[0] is then
            // still null. This blocks the calling thread for up to that long.
            latch.await(20, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result[0];
    }

    public static void saveImage(Context context, String url) {
        // Blocks for up to 20 seconds in loadBitmap. When the bitmap is null, no toast is shown at
        // all.
        Bitmap data = loadBitmap(url);
        if (data != null) {
            // insertImage returns the new item's URI string, or null on failure, which selects the
            // toast shown below.
            String dataUrl = MediaStore.Images.Media.insertImage(context.getContentResolver(), data, "", "");
            if (dataUrl != null) {
                ToastUtils.showLong(context, String.format(context.getString(R.string.save_image_sucess), dataUrl));
            } else {
                ToastUtils.showLongRes(context, R.string.save_image_faild);
            }
        }
    }

    public static void setCornerRadii(View v, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        if (v == null || !(v instanceof SimpleDraweeView)) {
            return;
        }
        SimpleDraweeView imageview = (SimpleDraweeView) v;
        GenericDraweeHierarchy hierarchy = imageview.getHierarchy();
        if (hierarchy != null) {
            // The four radii follow the parameter order: top-left, top-right, bottom-right,
            // bottom-left. They replace any earlier rounding, including circle rounding.
            hierarchy.setRoundingParams(RoundingParams.fromCornersRadii(topLeft, topRight, bottomRight, bottomLeft));
            imageview.setHierarchy(hierarchy);
        }
    }

    public static File getCachedFile(String url) {
        File localFile = null;
        if (!TextUtils.isEmpty(url)) {
            // The key is built the same way the pipeline builds encoded-image keys, so it matches
            // what a plain request for this URI stored. Only the main disk cache is checked.
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(url), Uri.parse(url));
            if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache()
                        .getResource(cacheKey);
                if (resource != null) {
                    // Returns null for an empty url, a cache miss, or a missing resource.
                    // Otherwise it returns the cached file that backs the entry.
                    localFile =  ((FileBinaryResource) resource).getFile();
                }
            }
        }
        return localFile;
    }

}
