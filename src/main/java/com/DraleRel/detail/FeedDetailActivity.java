/*
 * Hosts a full-screen looping video page: intent extras go unchanged to FeedDetailFragment, the
 * player gets NewFeedCtrlView controls, and a PlayerTaskProxy callback attaches or detaches the
 * player as the task view shows or hides. Play progress is written to FeedCacheConfig in onDestroy
 * and read back as the start progress on the next launch. A bottom hint image runs as a timed
 * chain on its own message queue: shown after 3000 ms, margin slid in 500 ms later over 300 ms,
 * then hidden 500 ms after that. Once hidden, a flag is saved so later launches skip the chain.
 * onDestroy cancels pending steps.
 */
package com.DraleRel.detail;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.DraleRel.Base.activity.VideoActivity;
import com.DraleRel.config.FeedCacheConfig;
import com.DraleRel.detail.fragment.FeedDetailFragment;
import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.home.view.PlayerTaskProxy;
import com.DraleRel.player.DralerelPlayer;
import com.DraleRel.player.control.NewFeedCtrlView;
import com.DraleRel.player.control.PlayCtrlBase;
import com.DraleRel.supplier.anim.AnimatorAdapter;
import com.DraleRel.supplier.player.PlayerEntity;
import com.DraleRel.supplier.player.PlayerListener;
import com.DraleRel.supplier.player.PlayerStateAdapter;
import com.DraleRel.task.bean.player.PlayerTaskRemoteData;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.dralerel.wegoo.music.R;

/**
 * 视频全屏Activity，播放器使用NewFeedCtrlView。
 */
public class FeedDetailActivity extends VideoActivity
        implements PlayerTaskProxy.TaskCallback {

    /**
     * Hint image; every step of the show, slide and hide chain is posted on this view, so the
     * chain is only scheduled when it exists.
     */
    private ImageView bottomBar;
    private PlayerTaskProxy playerTaskProxy;
    /**
     * Hold the most recently posted instances so onDestroy can remove them from the view's queue.
     */
    private Runnable slideInRunnable;
    private Runnable dragDoneRunnable;
    /**
     * Set in onDestroy. The hide step starts from an animation-end callback rather than a posted
     * one, so removeCallbacks cannot stop it and this flag is checked instead.
     */
    private boolean destroyed;
    /**
     * First step: make the hint visible, then queue the slide-in 500 ms later.
     */
    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            bottomBar.setVisibility(View.VISIBLE);
            animateBottomBarIn();
        }
    };

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (destroyed) {
                return;
            }
            // Stored in a field so onDestroy can cancel this delayed hide if the activity ends
            // within the 500 ms.
            bottomBar.postDelayed(dragDoneRunnable = new Runnable() {
                @Override
                public void run() {
                    // The flag is saved before hiding; once true, scheduleShowBottomBar posts
                    // nothing on any later onCreate.
                    FeedCacheConfig.setFeedDetailDrag(true);
                    bottomBar.setVisibility(View.GONE);
                }
            }, 500);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableCutoutMode();
        // The proxy is optional. Its callback is set before loadTask so any callback raised while
        // loading already reaches this activity.
        playerTaskProxy = (PlayerTaskProxy) findViewById(R.id.rj);
        if (playerTaskProxy != null) {
            playerTaskProxy.setCallback(this);
            playerTaskProxy.loadTask(true);
        }

        ImageView back = (ImageView) findViewById(R.id.r1);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        bottomBar = (ImageView) findViewById(R.id.hy);
        if (bottomBar != null) {
            scheduleShowBottomBar();
        }

    }

    private void scheduleShowBottomBar() {
        // Timing trace: visible at 3000 ms, slide starts at 3500, ends at 3800, hidden at about
        // 4300 ms after onCreate.
        if (!FeedCacheConfig.isFeedDetailDrag()) {
            bottomBar.postDelayed(showRunnable, 3000);
        }
    }

    private void animateBottomBarIn() {
        bottomBar.postDelayed(slideInRunnable = new Runnable() {
            @Override
            public void run() {
                // The target margin comes from a dimension resource; the animation starts from
                // whatever bottomMargin the layout gave the view.
                int marginBottom = getResources().getDimensionPixelSize(R.dimen.dl);
                MaginBottom(bottomBar, marginBottom, hideRunnable);
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        // Flag first, so an animation that is already running stops the chain at hideRunnable.
        destroyed = true;
        if (bottomBar != null) {
            bottomBar.removeCallbacks(showRunnable);
            bottomBar.removeCallbacks(slideInRunnable);
            bottomBar.removeCallbacks(dragDoneRunnable);
        }
        // Runs before super.onDestroy while the proxy reference is still held; the value becomes
        // getStartProgress on the next launch.
        savePlayPosition();
        super.onDestroy();
    }

    @Override
    public Fragment createFragment() {
        Bundle extras = getIntent().getExtras();
        Fragment fragment = new FeedDetailFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public boolean isImmersiveEnabled() {
        return false;
    }

    @Override
    public int getContainerId() {
        return R.id.g5;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ai;
    }

    @Override
    protected void onPlayerCreated(DralerelPlayer player) {
        if (player != null) {
            // Both mask dimensions use the screen height in pixels, e.g. a 2340 px tall screen
            // gives a 2340 x 2340 mask.
            player.setLoop(true);
            int heightPixels = ScreenUtils.getDisplayMetrics3().heightPixels;
            player.setMaskSize(heightPixels, heightPixels);
            player.addPlayerListener(new PlayerStateAdapter() {

            });
        }
    }

    @Override
    protected PlayCtrlBase createPlayController() {
        return NewFeedCtrlView.create(this);
    }

    @Override
    protected void stopPlaybackIfPlaying() {
        // do nothing here
    }

    /**
     * 获取播放器tag。
     */
    @Override
    protected String getPlayerTag() {
        return "full";
    }

    @Override
    public void onTaskVisibility(boolean visible, PlayerListener playerListener) {
        // When shown, the player attaches first, and proxy progress resumes only if the entity has
        // a valid video. Otherwise it stays as it was. Hiding detaches with the same listener.
        if (visible) {
            attachPlayer(playerListener);
            if (player != null) {
                PlayerEntity entity = player.getPlayerEntity();
                if (entity != null && entity.hasValidVideo() && playerTaskProxy != null) {
                    playerTaskProxy.setProgressPaused(false);
                }
            }
        } else {
            detachPlayer(playerListener);
        }
    }

    @Override
    public NewsFeedItem isReadyNotified() {
        return getPlayingItem();
    }

    @Override
    public void onTaskData(PlayerTaskRemoteData playerTaskRemoteData) {

    }

    /**
     * 开始播放的位置。
     */
    @Override
    public long getStartProgress() {
        // This is the value saved by the last onDestroy, or 0 if no proxy existed then.
        return loadPlayPosition();
    }

    public void savePlayPosition() {
        // With no proxy the stored progress resets to 0, so the next start begins at the
        // beginning.
        FeedCacheConfig.setPlayTaskProgress(playerTaskProxy != null ? playerTaskProxy.getProgress() : 0L);
    }

    public long loadPlayPosition() {
        return FeedCacheConfig.getPlayTaskProgress();
    }

    /**
     * Animates the view's bottom margin from its current value to the given target over 300 ms,
     * then runs endRunnable if non-null. The view's layout params must be
     * RelativeLayout.LayoutParams; any other type throws ClassCastException at the cast.
     */
    public static void MaginBottom(final View view, int paddingBottom, final Runnable endRunnable) {
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

        // Yields intermediate ints, e.g. from 0 to 48 px each frame gets a value between them.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(layoutParams.bottomMargin, paddingBottom);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int h = (Integer) animation.getAnimatedValue();
                layoutParams.bottomMargin = h;
                // The params object is mutated in place, and setLayoutParams is needed each frame
                // to make the view lay out again with the new margin.
                view.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.addListener(new AnimatorAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // ValueAnimator also calls onAnimationEnd after a cancel, so endRunnable runs in
                // that case too.
                super.onAnimationEnd(animation);
                if (endRunnable != null) {
                    endRunnable.run();
                }
            }
        });
        valueAnimator.setDuration(300);
        valueAnimator.start();
    }

}
