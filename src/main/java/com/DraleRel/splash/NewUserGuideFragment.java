/*
 * Runs the new-user guide, where the user picks up to three feed classes from six blocks and
 * submits them. Classes arrive as parcelables in the classes argument and are wrapped as UI items;
 * each logo rotation starts a slide of the block panel that rebinds the blocks to the next classes
 * in a rotating window. Selection changes are counted in selectedCount, which gates the action
 * button, and submitting sends the selected ids through FeedClassLoader. Skipping, or either
 * result of the load, ends in completeGuide, which stores a flag in FeedCacheConfig, then opens
 * the main screen and finishes the host activity.
 */
package com.DraleRel.splash;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.config.FeedCacheConfig;
import com.DraleRel.media2.Navigator;
import com.DraleRel.splash.bean.FeedClassItem;
import com.DraleRel.splash.bean.FeedClassUIItem;
import com.DraleRel.splash.feed.FeedClassLoader;
import com.DraleRel.splash.view.FeedClassBlock;
import com.DraleRel.supplier.anim.AnimatorAdapter;
import com.peldavo.gids.baselibs.listener.ResponseCallback;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.dralerel.wegoo.music.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class NewUserGuideFragment extends Fragment implements View.OnClickListener, FeedClassBlock.SelectListener {
    /**
     * UI wrappers of the argument classes, in argument order; their isSelect flags decide what
     * submitSelection sends.
     */
    private List<FeedClassUIItem> classItems = new ArrayList<>();
    /**
     * The six blocks found by tag in onViewCreated, rebound on every slide.
     */
    private List<FeedClassBlock> classBlocks = new ArrayList<>();

    private ImageView loadingIcon;
    private View slideView;

    /**
     * Index in classItems of the next class to bind; it wraps to 0 so the blocks cycle through the
     * whole list.
     */
    private int nextClassIndex = 0;
    /**
     * Number of selected blocks, capped at 3 by onSelectChange.
     */
    public AtomicInteger selectedCount = new AtomicInteger(0);
    /**
     * True while a refresh slide-out and slide-in run, so refresh clicks during that time are
     * ignored.
     */
    private AtomicBoolean animating = new AtomicBoolean(false);
    private TextView actionButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        if (data != null) {
            // A missing bundle or list leaves classItems empty, and bindNextClasses then leaves
            // the blocks unbound.
            ArrayList<FeedClassItem> itemsData = data.getParcelableArrayList("classes");
            if (itemsData != null) {
                for (FeedClassItem item : itemsData) {
                    FeedClassUIItem uiItem = new FeedClassUIItem(item);
                    classItems.add(uiItem);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.el,
                container, false);
        loadingIcon = fragment.findViewById(R.id.e3);
        View refresh = fragment.findViewById(R.id.ob);
        if (refresh != null)
            refresh.setOnClickListener(this);
        slideView = fragment.findViewById(R.id.ix);
        if (slideView != null)
            slideView.setVisibility(View.INVISIBLE);
        actionButton = fragment.findViewById(R.id.ra);
        if (actionButton != null)
            actionButton.setOnClickListener(this);
        View skipView = fragment.findViewById(R.id.vf);
        if (skipView != null)
            skipView.setOnClickListener(this);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looks up tags class_block_1 through class_block_6; each tag must exist in the layout,
        // because the block is used without a null check.
        int n = 1;
        while (n < 7) {
            String tag = String.format("class_block_%d", n);
            FeedClassBlock block = view.findViewWithTag(tag);
            block.setOnSelectListener(this);
            classBlocks.add(block);
            n++;
        }
        // The first pass slides the panel in from the right instead of the out-then-in refresh.
        slideGuide(true);
    }

    private void slideGuide(final boolean left) {
        // The slide starts from the rotation's start listener, so it runs alongside the one-second
        // logo spin.
        rotateLogo(new Runnable() {
            @Override
            public void run() {
                if (left)
                    slideIn(slideView, 500);
                else
                    slideOutThenIn(slideView, 500);
            }
        });
    }

    /**
     * Fills the blocks in order from nextClassIndex, wrapping at the end of the list; with 8
     * classes the first call binds 0 to 5 and the next binds 6, 7, 0, 1, 2, 3. With fewer than six
     * classes some classes appear on more than one block.
     */
    private void bindNextClasses() {
        if (!classItems.isEmpty()) {
            for (FeedClassBlock classBlock : classBlocks) {
                if (nextClassIndex < 0) nextClassIndex = 0;
                if (nextClassIndex == classItems.size())
                    nextClassIndex = 0;
                classBlock.setData(classItems.get(nextClassIndex++));
                if (nextClassIndex == classItems.size())
                    nextClassIndex = 0;
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            int id = view.getId();
            if (id == R.id.ob) { //refresh
                if (!animating.get()) {
                    slideGuide(false);
                    trackEvent("guide_change", "");
                }
            } else if (id == R.id.ra) { //action choose
                // The action button does nothing until at least one class is selected.
                if (selectedCount.get() >= 1)
                    submitSelection();
            } else if (id == R.id.vf) {
                // Skipping stores the flag as true, the same value an error code of 10003 stores
                // after a submit.
                completeGuide(true);
                trackEvent("guide_skip", "");
            }
        }
    }

    private void rotateLogo(final Runnable action) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(loadingIcon, "rotation",
                0, 360);
        animator.setDuration(1000);
        animator.addListener(new AnimatorAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (action != null) action.run();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Resets the rotation so the next 0-to-360 spin starts from the same angle.
                loadingIcon.setRotation(0);
            }
        });
        animator.start();
    }

    /**
     * Slides the view off to the left by the screen width, rebinds the blocks while it is off
     * screen, then brings it in from the right edge back to where it started; animating stays true
     * from the start of the slide-out to the end of the slide-in.
     */
    public void slideOutThenIn(final View view, final long duration) {
        float start = view.getTranslationX();
        float width = ScreenUtils.getDisplayMetrics3().widthPixels;
        final ObjectAnimator slideOut = ObjectAnimator.ofFloat(view, "translationX", start, -width);
        final ObjectAnimator slideIn = ObjectAnimator.ofFloat(view, "translationX", width, start);
        slideOut.addListener(new AnimatorAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating.set(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.VISIBLE);
                bindNextClasses();
                slideIn.setDuration(duration).start();
            }
        });
        slideIn.addListener(new AnimatorAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating.set(false);
                super.onAnimationEnd(animation);
            }
        });
        slideOut.setDuration(duration).start();
    }

    /**
     * Moves the view from a translation equal to the screen width back to its current translation,
     * showing it and binding the blocks as the animation starts; it does not set animating.
     */
    public void slideIn(final View view, final long duration) {
        float end = view.getTranslationX();
        float start = ScreenUtils.getDisplayMetrics3().widthPixels;
        ObjectAnimator slideIn = ObjectAnimator.ofFloat(view, "translationX", start, end);
        slideIn.addListener(new AnimatorAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
                bindNextClasses();
            }
        });
        slideIn.setDuration(duration).start();
    }

    @Override
    public boolean onSelectChange(boolean selected) {
        int count = selectedCount.get();
        if (!selected || count != 3) {
            if (selected)
                count = selectedCount.incrementAndGet();
            else
                count = selectedCount.decrementAndGet();
            if (count > 0) {
                actionButton.setBackgroundResource(R.drawable.ga);
            } else {
                actionButton.setBackgroundResource(R.drawable.gb);
            }
            return true;
        }
        return false;
    }

    /**
     * Joins the classIds of selected items with commas and cuts the trailing comma, so ids 4 and 9
     * give 4,9, logs them under guide_type and sends them to FeedClassLoader.
     */
    public void submitSelection() {
        StringBuilder builder = new StringBuilder();
        for (FeedClassUIItem item : classItems) {
            if (item.isSelect)
                builder.append(String.valueOf(item.classId)).append(",");
        }
        String ids = builder.toString();
        ids = ids.substring(0, ids.lastIndexOf(","));
        trackEvent("guide_type", ids);

        FeedClassLoader loader = new FeedClassLoader();
        loader.loadFeedClasses(ids, new ResponseCallback<LemonRemoteData>() {
            @Override
            public void onSuccess(LemonRemoteData data, RequestInfo info) {
                super.onSuccess(data, info);
                completeGuide(true);
            }

            @Override
            public void onError(RequestInfo info, int code, String error) {
                super.onError(info, code, error);
                // Only error code 10003 stores the flag as true; any other error stores false, and
                // either way the guide exits.
                boolean remoteError = code == 10003;
                completeGuide(remoteError);
            }
        });
    }

    /**
     * SplashActivity reads this flag on later launches and skips the class load when it is true.
     * exitGuide is posted through TaskExecutor instead of being called inline.
     */
    private void completeGuide(boolean isError) {
        FeedCacheConfig.setClassSetTag(isError);
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                exitGuide();
            }
        });
    }

    /**
     * Opens the main screen, then finishes the host only when getContext() is an Activity.
     */
    public void exitGuide() {
        Navigator.openMain(getContext());
        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    private void trackEvent(String cate, String desc) {
        StatEntity entity = new StatEntity();
        entity.setAction(desc);
        StatTracker.logStat(cate, entity);
    }
}
