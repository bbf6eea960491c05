/*
 * Swipeable gallery page that shows, in a ViewPager, the image list and start index taken from its
 * arguments. ImageAdapter builds every image view up front, keeps them in a list and never removes
 * them. The current page's view can therefore be fetched by index, both for saving and for the
 * slide-to-close check. Page callbacks keep currentIndex, the "n/total" indicator and the idle
 * flag in step with the pager.
 */
package com.DraleRel.media.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.DraleRel.media2.BundleArgs;
import com.DraleRel.media.bean.MediaImage;
import com.DraleRel.media.zoomable.ZoomableDraweeView;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.imagepipeline.image.ImageInfo;
import com.dralerel.wegoo.music.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持左右滑动的图集 Fragment.
 */
public class ImagesFragment extends MediaFragment implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;  // 滑动浏览
    private ImageAdapter pagerAdapter;  // 适配器
    private List<MediaImage> mediaImages; // 图片集
    private int currentIndex;  // 当前选中的图片
    /**
     * True only when the last scroll callback reported zero offset. It stays false until the first
     * onPageScrolled call.
     */
    private boolean isPageIdle;// viewpager是否闲置

    @Override
    int getViewStubId () {
        return R.id.wl;
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            // The pager lives in the stub content that the base class inflated into this view.
            viewPager = (ViewPager) view.findViewById(R.id.rb);
        }
        return view;
    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle arguments = getArgs();
        if (arguments != null) {
            mediaImages = BundleArgs.getImagesList(arguments);
            currentIndex = BundleArgs.getImagesIndex(arguments);
        }

        // With no arguments or an empty list nothing is set up, pagerAdapter stays null, and
        // canSlideToClose returns true.
        if (mediaImages != null && !mediaImages.isEmpty()) {
            pagerAdapter = new ImageAdapter(getContext(), mediaImages);
            if (viewPager != null) {
                viewPager.setAdapter(pagerAdapter);
                viewPager.setCurrentItem(currentIndex);
                viewPager.addOnPageChangeListener(this);
            }
            // Called directly so currentIndex and the indicator show the starting page before any
            // swipe; for example, index 2 of 5 shows "3/5".
            onPageSelected(currentIndex);
        }
    }

    @Override
    public void onPageScrolled (int i, float v, int i1) {
        // An offset of exactly 0 means the page has settled; any partial offset during a drag or
        // fling marks the pager as busy.
        isPageIdle = v == 0;
    }

    @Override
    public void onPageScrollStateChanged (int i) {
        // pass
    }

    @Override
    public void onPageSelected (int i) {
        currentIndex = i;
        updatePageIndication();
    }

    @Override
    public void onActionClick () {
        // The URL to save is the R.id.lv tag that ImageAdapter set on each view. A missing view, a
        // non-string tag or an empty URL does nothing.
        ZoomableDraweeView currentImageView = pagerAdapter.getImageView(currentIndex);
        if (currentImageView != null) {
            Object object = currentImageView.getTag(R.id.lv);
            if (object != null && object instanceof String) {
                String url = (String) object;
                if (!TextUtils.isEmpty(url)) {
                    try {
                        // The download stat is logged only after saveImage returns. Any exception
                        // skips the stat and shows a failure toast if the fragment still has a
                        // context.
                        ImageLoader.saveImage(getContext(), url);
                        StatTracker.logStat("play_download", new StatEntity(statSource, statPage));
                    } catch (Exception e) {
                        if (getContext() != null) {
                            Toast.makeText(getContext(), R.string.save_image_faild, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    }

    /** 如果图片没有滑动、没缩放，则可以下滑退出图片页面 */
    @Override
    public boolean canSlideToClose() {
        // Slide-to-close is allowed when there is no adapter or no view for the current index.
        // Otherwise the image must be at default zoom and the pager idle, so a pan, a zoom or a
        // page swipe is not taken as a close.
        return pagerAdapter == null
                || pagerAdapter.getImageView(currentIndex) == null
                || (pagerAdapter.getImageView(currentIndex).isAtDefaultScale() && isPageIdle);
    }

    private void updatePageIndication () {
        if (pageIndicator != null && mediaImages != null) {
            // The index is zero-based, so index 0 of 4 images shows "1/4".
            pageIndicator.setText(String.valueOf(currentIndex + 1) + "/" + String.valueOf(mediaImages.size()));
        }
    }

    /**
     * Adapter over a fixed list of prebuilt views, one per MediaImage, in the same order; position
     * n always returns the same view instance.
     */
    public class ImageAdapter extends PagerAdapter {

        // 图集缓存
        private List<ZoomableDraweeView> imageViews = new ArrayList<>();

        public ImageAdapter(Context context, List<MediaImage> mediaImages) {
            for (MediaImage mediaImage : mediaImages) {
                LayoutInflater layoutInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final ZoomableDraweeView imageView = (ZoomableDraweeView) layoutInflater
                        .inflate(R.layout.ep, null);

                // 为View设置网络图片
                imageView.setTag(R.id.lv, mediaImage.url);

                // 若图片本地已有,设置本地图片作为默认预览图
                BitmapDrawable defaultDrawable = null;
                // For the local preview, a path under the external storage root is decoded
                // straight from the file. Other paths go through ImageLoader.loadBitmap, and a
                // null bitmap leaves no placeholder.
                if (!TextUtils.isEmpty(mediaImage.localPath)) {
                    // 外部存储路径
                    String sn = Environment.getExternalStorageDirectory().getAbsolutePath();
                    if (mediaImage.localPath.startsWith(sn)) {
                        defaultDrawable = new BitmapDrawable(getResources(), mediaImage.localPath);
                    } else {
                        Bitmap bitmap = ImageLoader.loadBitmap(mediaImage.localPath);
                        if (bitmap != null) {
                            defaultDrawable = new BitmapDrawable(getResources(), bitmap);
                        }
                    }
                }

                // 设置动画
                String imageUrl = mediaImage.url;
                // Fresco loads the URL. Auto-play, plus starting any Animatable once the final
                // image is set, lets a GIF run as soon as it arrives.
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(Uri.parse(imageUrl))
                        .setControllerListener(new BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                                if (anim != null) {
                                    anim.start();
                                }
                            }
                        })
                        .setAutoPlayAnimations(true)
                        .build();

                // 组合
                GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
                if (defaultDrawable != null) {
                    // The preview uses the actual image's scale type, so it lines up with the
                    // final image that replaces it.
                    hierarchy.setPlaceholderImage(defaultDrawable, hierarchy.getActualImageScaleType());
                }
                imageView.setController(controller);
                imageView.setHierarchy(hierarchy);

                imageViews.add(imageView);
            }
        }

        @Override
        public int getCount () {
            return imageViews == null ? 0 : imageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object result = null;
            if (position >= 0 && position < imageViews.size()) {
                result = imageViews.get(position);
                final View view = (View) result;
                // destroyItem never removes views, so a revisited view may still be attached.
                // Adding it only when it has no parent avoids the IllegalStateException Android
                // throws when a child that already has a parent is added.
                if (view.getParent() == null) {
                    container.addView(view);
                }
            } else {
                result = super.instantiateItem(container, position);
            }
            return result;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // do nothing
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Items are the views themselves, so identity is the match.
            return view == object;
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            try {
                // A NullPointerException from the base update is dropped; any other exception
                // still propagates.
                super.finishUpdate(container);
            } catch (NullPointerException e) {
                // ignore.
            }
        }

        public ZoomableDraweeView getImageView(int index) {
            // Out-of-range indexes return null, and both onActionClick and canSlideToClose check
            // for it.
            if (index >= 0 && index < imageViews.size()) {
                return imageViews.get(index);
            } else {
                return null;
            }
        }
    }
}
