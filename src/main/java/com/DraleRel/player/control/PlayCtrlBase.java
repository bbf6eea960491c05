package com.DraleRel.player.control;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.DraleRel.player.qhplayer.PrefsCache;
import com.DraleRel.player.qhplayer.impl.DefaultPlayerBottom;
import com.DraleRel.player.qhplayer.listeners.PlayerGestureListener;
import com.DraleRel.player.qhplayer.view.ViewAnimator;
import com.DraleRel.supplier.player.PlayerControl;
import com.DraleRel.supplier.player.PlayerEntity;
import com.DraleRel.supplier.video.VideoInfo;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.dralerel.wegoo.music.R;

/**
 * Base implementation of the player controls.
 */
public class PlayCtrlBase extends RelativeLayout implements View.OnClickListener, PlayerControl {
    /**
     * Seekbar to show the progress and let user seek
     */
    protected ProgressBar progressBar;
    /**
     * The video associated with the controls
     */
    protected VideoInfo video;
    /**
     * Bottom control bar
     */
    private DefaultPlayerBottom bottomBar;
    /**
     * Back button
     */
    protected View backButton;
    /**
     * Should we keep hiding the controls?
     */
    private boolean keepHidden;

    /**
     * The player driven by these controls
     */
    protected PlayerEntity playerEntity;
    /**
     * Handle swipes
     */
    private GestureDetector gestureDetector;
    /**
     * Handle gestures
     */
    private PlayerGestureListener gestureListener;
    /**
     * Resets the gesture listener when a touch ends
     */
    private Runnable tapRunnable;
    /**
     * Last known x-coordinate of a touch
     */
    private float downX;

    /**
     * Last known y-coordinate of a touch
     */
    private float downY;
    /**
     * Whether these controls have been attached to a player
     */
    private boolean attached;
    /**
     * Whether the player is prepared
     */
    private boolean prepared;

    public PlayCtrlBase(Context context) {
        super(context);
    }

    public PlayCtrlBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PlayCtrlBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Binds the back button and its click listener.
     */
    private void bindBackButton() {
        backButton = findViewById(R.id.ri);
        if (backButton != null) {
            backButton.setOnClickListener(this);
        }
    }

    /**
     * Runs from onFinishInflate, so these views exist only when the controls come from a layout;
     * each may be null.
     */
    protected void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.cx);
        bottomBar = (DefaultPlayerBottom) findViewById(R.id.ax);
        bindBackButton();
    }

    /**
     * Force hiding of the control views
     */
    protected void setKeepHidden(boolean hidden) {
        keepHidden = hidden;
    }

    /**
     * Check if a touch event is inside the player's control section
     */
    protected boolean isTouchOnBottomBar(MotionEvent event) {
        return ScreenUtils.isTouchInsideView(bottomBar, event);
    }

    /**
     * Needs playerEntity set through setPlayerEntity first, since it is used here without a null
     * check.
     */
    protected void showProgressBar() {
        if (!playerEntity.isEmbedded())
            ViewAnimator.fadeOut(backButton, null, null);
        if (null != progressBar) {
            ViewAnimator.fadeIn(progressBar, null, null);
        }
    }

    protected void showBackButton() {
        if (progressBar != null) {
            ViewAnimator.fadeOut(progressBar, null, null);
        }
        if (!playerEntity.isEmbedded())
            ViewAnimator.fadeIn(backButton, null, null);
    }

    /**
     * @return Whether the controls should stay hidden
     */
    protected boolean isKeepHidden() {
        return keepHidden;
    }

    /**
     * Update the bottom bar buttons
     */
    protected void refreshBottomBar() {
        // Needs playerEntity to be set whenever a bottom bar exists.
        if (bottomBar != null) {
            bottomBar.updatePlayState(playerEntity.isPlaying());
        }
    }

    /**
     * Maps the prepared state to whether the controls are shown; subclasses
     * may override this.
     *
     * @param prepared If the PlayerView is ready
     * @return Whether the controls should be shown
     */
    protected boolean passThrough(boolean prepared) {
        return prepared;
    }

    /**
     * Override this method to handle single taps.
     *
     * @return Whether the event was handled
     */
    protected boolean handleTap() {
        refreshControls();
        return true;
    }

    /**
     * Override this method to handle double taps.
     *
     * @return Whether the event was handled
     */
    protected boolean togglePlayPause() {
        if (playerEntity != null) {
            if (playerEntity.isPlaying()) {
                playerEntity.pause();
            } else if (playerEntity.isPaused()) {
                playerEntity.resume();
            }
            return true; // handled
        }
        return false; // not handled
    }

    /**
     * Override this to respond to swipes
     */
    protected void onVerticalSwipe(boolean up, float y) {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public void setPlayerEntity(PlayerEntity playerEntity) {
        this.playerEntity = playerEntity;
        if (bottomBar != null) {
            bottomBar.setPlayerEntity(playerEntity);
        }
    }

    @Override
    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
        // Progress is cleared on every prepared-state change, before the controls are shown or
        // hidden.
        resetProgress();
        showControls(passThrough(prepared));
        if (prepared) {
            onPlayStart();
        }
    }

    @Override
    public void setVideo(VideoInfo video) {
        this.video = video;
        if (bottomBar != null) {
            bottomBar.setVideo(video);
        }
    }

    /**
     * Shows the back button unless the controls are kept hidden, in which
     * case the progress bar is shown.
     */
    public void refreshControls() {
        // keepHidden changes only through setKeepHidden, and onStopped clears it.
        if (!keepHidden) {
            showBackButton();
        } else {
            showProgressBar();
        }
    }

    @Override
    public void showControls(boolean show) {
        if (show) {
            showBackButton();
        } else {
            showProgressBar();
        }
    }

    @Override
    public void setControlsVisible(boolean visible) {
        showControls(visible);
    }

    /**
     * Lays the controls out for full screen or inline; subclasses add their own views.
     */
    public void setFullScreenMode(boolean isFullscreen) {
    }

    /**
     * A video of these controls begins to play.
     */
    public void onPlayStart() {
    }

    /**
     * The video of these controls stopped.
     */
    public void onPlayStop() {
    }

    /**
     * Set the seekbar progress and other associated helpers
     */
    @Override
    public void onProgress(long current, long duration, int percent) {
        updateProgress(current, duration, percent);
        if (bottomBar != null) {
            bottomBar.updateProgress(current, duration, percent);
        }
    }

    /**
     * Updates the bottom bar and back button for the fullscreen state.
     */
    @Override
    public void onFullscreenChanged(boolean isFullscreen) {
        if (bottomBar != null) {
            bottomBar.updateFullscreenIcon(isFullscreen);
        }
        if (!isFullscreen && backButton != null) {
            // Leaving fullscreen restores full opacity on the back button.
            backButton.setAlpha(1f);
        }
        setFullScreenMode(isFullscreen);
    }

    @Override
    public void onPlaybackFinished() {
        if (backButton != null) {
            backButton.setVisibility(VISIBLE);
        }
        refreshBottomBar();
    }

    @Override
    public void onPaused() {
        refreshBottomBar();
    }

    @Override
    public void onResumed() {
        refreshBottomBar();
    }

    @Override
    public void onStopped() {
        // Stopping clears keepHidden, so later refreshes show the back button again.
        setKeepHidden(false);
        if (backButton != null) {
            backButton.setVisibility(GONE);
        }
        onPlayStop();
    }

    @Override
    public void onReplay() {
        if (backButton != null) {
            backButton.setVisibility(VISIBLE);
        }
        onPlayStart();
    }

    /**
     * Until this runs, gestureDetector and tapRunnable are null and onTouchEvent skips gesture
     * handling.
     */
    @Override
    public void attach(Context context) {
        attached = true;
        setClickable(true);
        gestureListener = new PlayerGestureListener(context, new PlayerGestureListener.TapListener() {
            @Override
            public boolean onDoubleTap2(MotionEvent e) {
                // Double taps are ignored until the player is prepared.
                return !isPrepared() ? false : togglePlayPause();
            }

            @Override
            public boolean onSingleTap(MotionEvent e) {
                // Single taps over the bottom bar are left to the bar, and all taps are ignored
                // before the player is prepared.
                return (isPrepared() && !isTouchOnBottomBar(e)) ? handleTap() : false;
            }
        });

        gestureDetector = new GestureDetector(context, gestureListener);
        // Runs on every touch up or cancel to make the listener touchable again and set its region
        // back to -1.
        tapRunnable = new Runnable() {
            @Override
            public void run() {
                gestureListener.setTouchable(true);
                gestureListener.region = -1;
            }
        };
    }

    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public View getView(Context context) {
        return this;
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled, and only when its context is an Activity; otherwise the
        // click does nothing.
        if (v != null && v == backButton) {
            Context childContext = v.getContext();
            if (childContext instanceof Activity)
                ((Activity) childContext).onBackPressed();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepts, so child views such as the bottom bar get touches first.
        super.onInterceptTouchEvent(ev);
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch the detector consumes returns here, so no down position is stored for it and no
        // swipe check runs.
        if (gestureDetector != null && gestureDetector.onTouchEvent(event))
            return true;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (tapRunnable != null)
                    tapRunnable.run();
                float diffY = event.getY() - this.downY;
                float diffX = event.getX() - this.downX;
                // A swipe counts as vertical when the vertical distance exceeds the horizontal
                // one. For example, down at (100,400) and up at (120,250) gives diffY -150 and
                // diffX 20, so onVerticalSwipe(true, -150) is called. The second argument is the
                // distance, not a position.
                if (Math.abs(diffY) > Math.abs(diffX))
                    onVerticalSwipe(diffY < 0, diffY);
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Updates the progress bar and stores the playback position.
     *
     * @param current   Current playback progress
     * @param duration  Total playback duration
     * @param percent   Secondary progress
     */
    protected void updateProgress(long current, long duration, int percent) {
        if (progressBar != null) {
            setProgressVisible(true);
            // Scales progress to 0..1000; for example, 45000 of 180000 gives 250. The step is
            // skipped when duration is 0 or less, which avoids dividing by zero, and when current
            // is past duration. The multiply happens in long before the divide, so precision is
            // kept.
            if (duration > 0 && current <= duration) {
                long posValue = 1000 * current / duration;
                if (progressBar.getProgress() != (int) posValue) {
                    progressBar.setProgress((int) posValue);
                }
            }
            if (progressBar.getSecondaryProgress() != percent) {
                progressBar.setSecondaryProgress(percent);
            }
            // Saves the position under video.getVid(), so video must be set. At the end, when current
            // equals duration, 0 is saved so the next play starts from the beginning.
            if (current != duration) {
                PrefsCache.put(video.getVid(), (int) current);
            } else {
                PrefsCache.put(video.getVid(), 0);
            }
        }
    }

    /**
     * Set the visibility of the progress bar.
     *
     * @param visible {@code true} if you would like the progress to be shown, {@code false} otherwise.
     */
    private void setProgressVisible(boolean visible) {
        if (progressBar != null) {
            int visibility = visible ? View.VISIBLE : View.GONE;
            progressBar.setVisibility(visibility);
        }
    }

    /**
     * Reset the progress bar to 0 and also tell the bottom bar.
     */
    private void resetProgress() {
        if (progressBar != null) {
            progressBar.setProgress(0);
            progressBar.setSecondaryProgress(0);
        }
        if (bottomBar != null) {
            bottomBar.resetProgress();
        }
    }
}
