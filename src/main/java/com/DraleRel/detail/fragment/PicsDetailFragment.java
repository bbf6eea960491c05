/*
 * Shows a feed item's pictures, plus an optional gif, as a swipeable pager inside the detail stub,
 * with a dot row and an "n/total" counter. bindFeed rebuilds the image list from the feed and
 * creates the ImagePagerAdapter once, which builds one zoomable drawee view per image up front. It
 * then calls onPageSelected to sync the dots, the counter and pageIndex. The stub's height moves
 * between a collapsed height and full size: a drag changes it through adjustHeight, a release
 * either expands it or snaps it back, and zoomIn/zoomOut animate it while toggling the top and
 * comment bars. pageIndex is shared state: it is read from the launch args, updated on each page
 * change and used to pick the image to save.
 */
package com.DraleRel.detail.fragment;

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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.DraleRel.detail.view.PicDetailLayout;
import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.media.bean.MediaImage;
import com.DraleRel.media.zoomable.ZoomTapListener;
import com.DraleRel.media.zoomable.ZoomableDraweeView;
import com.DraleRel.media2.DetailNavigator;
import com.DraleRel.player.qhplayer.view.ViewAnimator;
import com.DraleRel.view.feeddetail.DetailBottomButtons;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.dralerel.wegoo.music.R;

import java.util.ArrayList;
import java.util.List;

public class PicsDetailFragment extends DetailFragment implements
        ViewPager.OnPageChangeListener
{
    private ViewPager viewPager;
    private ImagePagerAdapter pagerAdapter;
    /**
     * The adapter reads this list only in its constructor, building one page view per entry.
     */
    private List<MediaImage> images = new ArrayList<>();
    /**
     * Index of the current page; it is also the index of the highlighted dot when that dot exists.
     */
    private int pageIndex;
    private LinearLayout dotsLayout;
    private TextView pageCounter;
    private PicDetailLayout detailLayout;
    /**
     * Collapsed stub height in pixels (190dp), used by the drag handlers and by zoomOut.
     */
    private int collapsedHeight;
    private View commentBar;
    private DetailBottomButtons bottomButtons;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        collapsedHeight = ScreenUtils.dipToPx(getContext(), 190.0F);

        if (root != null) {
            viewPager = (ViewPager) root.findViewById(R.id.rb);
            viewPager.setOnClickListener(this);
        }

        // stubView comes from the base class; the more-click hook is wired only when the stub is a
        // PicDetailLayout.
        if (stubView != null && stubView instanceof PicDetailLayout) {
            detailLayout = (PicDetailLayout) stubView;
            if (detailLayout != null) {
                detailLayout.setOnMoreClickRunable(new Runnable() {
                    @Override
                    public void run() {
                        onMoreClick();
                    }
                });
            }
        }

        pageCounter = (TextView) root.findViewById(R.id.xr);

        bottomButtons = (DetailBottomButtons) root.findViewById(R.id.cq);
        if (bottomButtons != null) {
            bottomButtons.bindViews();
            bottomButtons.setupIconButtons();
            bottomButtons.setListener(this);
        }

        commentBar = root.findViewById(R.id.vj);

        dotsLayout = (LinearLayout) root.findViewById(R.id.ct);

        // autoPlay picks the first state: true starts collapsed at collapsedHeight with the bars
        // shown, false fills the parent with the bars hidden, both without animation.
        int height = autoPlay ? collapsedHeight : ViewGroup.LayoutParams.MATCH_PARENT;
        setBarsVisible(autoPlay, false);
        ViewGroup.LayoutParams layoutParams = stubView.getLayoutParams();
        layoutParams.height = height;
        stubView.setLayoutParams(layoutParams);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The starting page comes from the launch arguments; bindFeed hands it to the pager as the
        // current item.
        Bundle args = getArgs();
        if (args != null) {
            pageIndex = DetailNavigator.getImagesIndex(args);
        }

        // Binds at once only when the base class already holds a feed item.
        if (feedItem != null) {
            bindFeed(feedItem);
        }
    }

    @Override
    int getStubLayoutId() {
        return R.id.wl;
    }

    @Override
    void bindStub(ViewStub stub) {

    }

    @Override
    public void onCommentClick() {
        super.onCommentClick();
        // Opening comments collapses the picture area so the comment bar shows.
        zoomOut("comment");
    }

    @Override
    public void onMoreClick2() {
        super.onMoreClick2();
        // Closing restores the full-height picture view.
        zoomIn("close");
    }

    @Override
    public boolean onDrag(float heightOffset) {
        // Returns false without a stub, so the drag is not taken as handled.
        return stubView == null ? false : adjustHeight(heightOffset, collapsedHeight);
    }

    @Override
    public boolean onDragRelease(int direction) {
        // Expands fully when the stub is at least 100 px from collapsedHeight and the direction is
        // not -1. For example, with collapsedHeight 570 and height 690 the gap is 120, so zoomIn
        // runs; at height 630 the gap is 60 and the stub animates back to 570.
        if (Math.abs(stubView.getLayoutParams().height - collapsedHeight) >= 100
                && direction != -1) {
            zoomIn("slidedown");
        } else {
            ViewAnimator.animateHeight(stubView, collapsedHeight, null);
        }
        return true;
    }

    @Override
    void bindFeed(NewsFeedItem feedItem) {
        // Nothing is bound once the activity is gone or finishing.
        if (feedItem == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Cleared first so a rebind does not append the same images twice.
        images.clear();
        if (feedItem.pics != null && feedItem.pics.src != null) {
            List<String> source = feedItem.pics.src;
            // Each dot is a 4dp square with a 3dp right margin; one params object is shared by all
            // dots.
            int dotSize = ScreenUtils.dp2px(4.0F);
            if (dotsLayout != null) {
                dotsLayout.removeAllViews();
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            params.setMargins(0, 0, ScreenUtils.dp2px(3.0F), 0);
            // One image and one dot per URL, so dot i matches page i for these pictures.
            for (String url : source) {
                MediaImage image = new MediaImage(null, url);
                images.add(image);

                Context context = getContext();
                if(context != null) {
                    View dot = new View(context);
                    dot.setBackgroundResource(R.drawable.ci);
                    dotsLayout.addView(dot, params);
                }
            }
        }

        // The gif is added after the pictures and gets no dot; selecting its page only clears the
        // previous dot, because setDotBackground ignores the out-of-range index.
        if (feedItem.gif != null && !TextUtils.isEmpty(feedItem.gif.src)) {
            MediaImage image = new MediaImage(null, feedItem.gif.src);
            images.add(image);
        }

        if (images != null && !images.isEmpty()) {
            // The adapter is built once; on that first build the pager gets its current item and
            // this page listener.
            if (pagerAdapter == null) {
                pagerAdapter = new ImagePagerAdapter(getContext(), images);
                if (viewPager != null) {
                    viewPager.setAdapter(pagerAdapter);
                    viewPager.setCurrentItem(pageIndex);
                    viewPager.addOnPageChangeListener(PicsDetailFragment.this); // 表示在监听视图改变事件
                }
            } else {
                pagerAdapter.notifyDataSetChanged();
            }
            // Called directly so the dots and counter match pageIndex even when the pager reports
            // no page change for its first item.
            onPageSelected(pageIndex);
        }

        if (detailLayout != null) {
            detailLayout.setFeedItem(feedItem);
        }

        if (bottomButtons != null) {
            bottomButtons.bindFeedItem(feedItem);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The old dot is reset only when the page actually changed. For example, going from page 0
        // to 2 of 5 resets dot 0, highlights dot 2 and sets the counter to "3/5".
        if (pageIndex != position) {
            setDotBackground(pageIndex, R.drawable.ci);
        }
        setDotBackground(position, R.drawable.cj);
        pageIndex = position;

        if (pageCounter != null && images != null) {
            // The total counts every image, the gif page included.
            String page = String.valueOf(position+1) + "/" + String.valueOf(images.size());
            pageCounter.setText(page);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        super.onClick(v);
    }

    @Override
    public void onOptionFour() {
        super.onOptionFour();
        // 保存图片
        if (pagerAdapter != null) {
            // The URL comes from the R.id.lv tag the adapter put on each page. The stat is logged
            // only when saveImage returns without throwing. An exception shows the save-failed toast.
            SimpleDraweeView view = pagerAdapter.getView(pageIndex);
            // Does nothing when no view exists at pageIndex or the view has no non-empty String
            // URL tag.
            if (view != null) {
                Object tag = view.getTag(R.id.lv);
                if (tag != null && tag instanceof String) {
                    String url = (String) tag;
                    if (!TextUtils.isEmpty(url)) {
                        try {
                            ImageLoader.saveImage(getContext(), url);
                            StatTracker.logStat("play_download", new StatEntity("", "pic_detail"));
                        } catch (Exception e) {
                            if (getContext() != null) {
                                Toast.makeText(getContext(), R.string.save_image_faild, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * visible=true is the collapsed mode: the detail layout is put in its more state and the
     * comment bar shows; false hides the comment bar with GONE.
     */
    private void setBarsVisible(boolean visible, boolean animate) {
        if (detailLayout != null) {
            detailLayout.applyMoreState(visible, animate);
        }

        if (commentBar != null) {
            commentBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 底部小圆点
     * @param index 下标位置
     * @param drawable 小圆点样式
     */
    private void setDotBackground(int index, int drawable) {
        // Ignores -1 and any index past the last dot, such as the gif page.
        if (index < 0 || index >= dotsLayout.getChildCount()) {
            return;
        }
        View v = dotsLayout.getChildAt(index);
        if (v != null) {
            v.setBackgroundResource(drawable);
        }
    }

    /**
     * Adds delta to the stub height and clamps it at minHeight, with no upper bound. It returns
     * false only when the height already equals minHeight and delta is not positive. The compound
     * assignment truncates the float: 600 + (-50.5) gives 549, which is clamped to 570 when
     * minHeight is 570, and the result is true.
     */
    private boolean adjustHeight(float delta, int minHeight) {
        ViewGroup.LayoutParams params = stubView.getLayoutParams();
        boolean changed;
        if (params.height == minHeight && delta <= 0) {
            changed = false;
        } else {
            params.height += delta;
            if (params.height < minHeight) {
                params.height = minHeight;
            }
            stubView.setLayoutParams(params);
            changed = true;
        }
        return changed;
    }

    private void zoomIn(String type) {
        // Animates to the root view's current height, then switches to MATCH_PARENT so the stub
        // keeps filling the root after later layout changes.
        int maxHeight = rootView.getHeight();
        ViewAnimator.animateHeight(stubView, maxHeight, new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = stubView.getLayoutParams();
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                stubView.setLayoutParams(params);
            }
        });
        setBarsVisible(false, true);
        reportPlayExchange("zoom on", type);
    }

    private void zoomOut(String type) {
        int height = collapsedHeight;
        // clickInput runs only after the collapse animation ends.
        ViewAnimator.animateHeight(stubView, height, new Runnable() {
            @Override
            public void run() {
                clickInput();
            }
        });
        setBarsVisible(true, true);
        reportPlayExchange("zoom off", type);
    }


    /**
     * 适配器
     */
    public class ImagePagerAdapter extends PagerAdapter {
        /**
         * Every page view is built in the constructor and kept for the adapter's lifetime;
         * destroyItem never detaches them.
         */
        private List<SimpleDraweeView> views = new ArrayList<>();

        public ImagePagerAdapter(Context context, List<MediaImage> images) {

            for (MediaImage image : images) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // inflate一个布局文件
                ZoomableDraweeView zoomableDraweeView  = (ZoomableDraweeView) inflater.inflate(R.layout.ep, null);

                if (zoomableDraweeView != null) {
                    // A single tap toggles the detail layout and returns true to consume the tap.
                    zoomableDraweeView.setTapListener(new ZoomTapListener(zoomableDraweeView) {

                        @Override
                        public boolean onSingleTapConfirmed(MotionEvent event) {
                            if (detailLayout != null) {
                                detailLayout.toggleExpanded();
                            }
                            return true;
                        }
                    });
                }

                // onOptionFour reads this URL tag to save the current page.
                zoomableDraweeView.setTag(R.id.lv, image.url);

                BitmapDrawable cacheDrawable = null;
                // A placeholder is built from localPath: a path under external storage is decoded
                // as a file, and any other path goes through ImageLoader.loadBitmap.
                if (!TextUtils.isEmpty(image.localPath)) {
                    String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();

                    if (image.localPath.startsWith(externalRoot)) {
                        cacheDrawable = new BitmapDrawable(getResources(), image.localPath);
                    } else {
                        Bitmap bitmap = ImageLoader.loadBitmap(image.localPath);
                        if (bitmap != null) {
                            cacheDrawable = new BitmapDrawable(getResources(), bitmap);
                        }
                    }
                }

                String uri = image.url;
                // When the final image is animatable, such as a gif, it starts playing as soon as
                // it is set.
                AbstractDraweeController draweeController =
                        Fresco.newDraweeControllerBuilder().setUri(Uri.parse(uri))
                                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                                    @Override
                                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                                        if (animatable != null) {
                                            animatable.start();
                                        }
                                    }}).build();

                GenericDraweeHierarchy hierarchy = zoomableDraweeView.getHierarchy();
                // The placeholder keeps the hierarchy's current actual-image scale type.
                if (cacheDrawable != null) {
                    hierarchy.setPlaceholderImage(cacheDrawable, hierarchy.getActualImageScaleType());
                }
                zoomableDraweeView.setController(draweeController);
                zoomableDraweeView.setHierarchy(hierarchy);

                views.add(zoomableDraweeView);
            }
        }

        @Override
        public int getCount() {
            return views == null ? 0 : views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object object;
            // Positions outside the prebuilt list fall back to PagerAdapter's default
            // instantiateItem.
            if (position >= 0 && position < views.size()) {
                View view = views.get(position);
                object = view;
                // A view still attached from an earlier pass is not added again, because adding a
                // child that already has a parent throws IllegalStateException.
                if (view.getParent() == null) {
                    container.addView(view);
                }
            } else {
                object = super.instantiateItem(container, position);
            }
            return object;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the view itself.
            return view == object;
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            // A NullPointerException from the base finishUpdate is caught and ignored.
            try {
                super.finishUpdate(container);
            } catch (NullPointerException e) {
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        public SimpleDraweeView getView(int index) {
            // Returns null for an index outside the prebuilt pages.
            return index >= 0 && index < views.size() ? views.get(index) : null;
        }
    }
}
