package com.DraleRel.supplier.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.DraleRel.supplier.video.VideoInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the player views (see player.qhplayer.QihooPlayerView). It keeps the portrait
 * container the player lives in, the overlay shown above the activity in full screen, and the
 * portrait/full screen state, and it hands the playback events to the added PlayerListeners.
 * <p>
 * The subclass drives the engine. It reports its state changes to {@link #stateListener} and
 * gives the engine's listener that same object, which turns both into the listeners' events on
 * the main thread.
 */
public abstract class PlayerView extends RelativeLayout {

    /**
     * Carries out the controls' next (action) and previous (secondary action) requests.
     */
    public interface ActionDelegate {
        void performAction();

        void performSecondaryAction();
    }

    protected ActionDelegate actionDelegate;
    /**
     * View added to the activity's content view while the player is full screen, and its tag.
     */
    protected View overlayView;
    protected String overlayTag;
    /**
     * Set when the overlay was replaced: the new one still has to be added to the content view,
     * in place of the old one.
     */
    protected boolean overlayDetached;
    /**
     * True while the player sits inline in its portrait container; false in full screen.
     */
    protected boolean portraitMode = true;
    /**
     * Whether full screen turns the screen to landscape. A video taller than wide keeps it
     * upright.
     */
    protected boolean rotateForFullscreen = true;
    protected final PlayerStateListener stateListener = new PlayerStateListener();

    private final List<PlayerListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PlayCtrlListener playCtrlListener;
    private ViewGroup parentView;
    private View replacedOverlay;
    private int containerWidth;
    private int containerHeight;
    /**
     * Whether the listeners were told that the video plays; progress after a start, a pause or
     * a buffering tells them.
     */
    private volatile boolean rendering;

    public PlayerView(Context context) {
        super(context);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // ================================ subclass part ================================

    /**
     * Plays the url of the video set by {@link #setVideo}.
     */
    public abstract boolean play(String url);

    public abstract void setVideo(VideoInfo videoInfo);

    public abstract void setPlayerCtrl(PlayerControl playerCtrl);

    public abstract PlayerEntity getPlayerEntity();

    public abstract void release();

    /**
     * Moves the player into the given container (or keeps it in full screen).
     */
    public abstract void switchContainer(ViewGroup group);

    /**
     * Leaves full screen or landscape; returns false when there is nothing to leave.
     */
    public abstract boolean handleBack();

    /**
     * The engine asks for the next frame to be drawn.
     */
    public abstract void renderFrame();

    /**
     * The engine drops its surface; drawing pauses until the next frame request.
     */
    public abstract void pauseRender();

    /**
     * @param progress position in milliseconds
     * @param total    length in milliseconds
     * @param buffered buffered part, 0..1000
     */
    public abstract void onProgress(long progress, long total, int buffered);

    public abstract void onPlayerStopped();

    /**
     * Resizes the player to the last reported video size (see {@link #resizeToVideo}).
     */
    public abstract void applyVideoSize();

    public abstract void resume();

    public abstract void restart();

    public abstract void performAction();

    public abstract void performSecondaryAction();

    public abstract boolean isPlaying();

    public abstract boolean isPaused();

    // ================================ engine events ================================

    /**
     * Playback progress from the engine.
     */
    public void onProgressChange(int position, int duration, int percent) {
        onProgress(position, duration, percent);
        stateListener.onTimeUpdate(position, duration);
    }

    /**
     * First frame shown: the video size is known.
     */
    public void onInfo2001() {
        applyVideoSize();
    }

    /**
     * The engine has a frame to draw.
     */
    public void onInfo2010() {
        renderFrame();
    }

    /**
     * The engine reset its surface.
     */
    public void onInfo2012() {
        pauseRender();
    }

    /**
     * The engine stopped.
     */
    public void onInfo2014() {
        onPlayerStopped();
    }

    /**
     * Called by the subclass after it asked the engine to prepare a video.
     */
    protected void afterPrepare() {
        rendering = false;
        keepScreenOn(true);
        stateListener.onStarted(true);
    }

    /**
     * Called by the subclass after it paused the engine.
     */
    protected void afterPause() {
        rendering = false;
        keepScreenOn(false);
    }

    // ============================== containers and modes ==============================

    public void setPortRaitContainer(ViewGroup container) {
        this.parentView = container;
    }

    /**
     * The portrait container, where the player goes back to when it leaves full screen.
     */
    public ViewGroup getParentView() {
        return parentView;
    }

    public void attachContainer(ViewGroup container) {
        switchContainer(container);
    }

    /**
     * Moves this view into the group, filling it.
     */
    public void attachTo(ViewGroup group) {
        if (group == null) {
            return;
        }
        ViewParent parent = getParent();
        if (parent == group) {
            return;
        }
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
        group.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Sets the overlay shown above the activity in full screen. A different overlay replaces the
     * current one, which stops following this player.
     */
    public void setFullScreenView(View view, String tag) {
        if (overlayView != null && overlayView != view) {
            if (overlayView instanceof PlayerListener) {
                removePlayerListener((PlayerListener) overlayView);
            }
            removeFromParent(replacedOverlay);
            replacedOverlay = overlayView;
            overlayDetached = true;
        }
        overlayView = view;
        overlayTag = tag;
    }

    /**
     * Takes the replaced overlay out of the container, and the current one out of wherever it is,
     * so the current one can be added again.
     */
    protected void resetContainer(ViewGroup container) {
        if (container == null) {
            return;
        }
        removeFromParent(replacedOverlay);
        replacedOverlay = null;
        removeFromParent(overlayView);
    }

    private static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    protected void setPortrait(boolean portrait) {
        this.portraitMode = portrait;
    }

    public boolean isPortraitMode() {
        return portraitMode;
    }

    public boolean isFullScreen() {
        return !portraitMode;
    }

    public boolean isEmbedded() {
        return portraitMode;
    }

    /**
     * The size of the portrait container; the player takes it while inline. A size of -1
     * means match parent.
     */
    public void resize(int width, int height) {
        containerWidth = width;
        containerHeight = height;
        if (portraitMode) {
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null) {
                params.width = width;
                params.height = height;
                setLayoutParams(params);
            }
        }
    }

    /**
     * While inline, fits the video into the container keeping its proportions, centred.
     */
    protected void resizeToVideo(int videoWidth, int videoHeight) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null || !portraitMode) {
            return;
        }
        ViewParent parent = getParent();
        View box = parent instanceof View ? (View) parent : this;
        int boxWidth = containerWidth > 0 ? containerWidth : box.getWidth();
        int boxHeight = containerHeight > 0 ? containerHeight : box.getHeight();
        if (videoWidth <= 0 || videoHeight <= 0 || boxWidth <= 0 || boxHeight <= 0) {
            return;
        }
        float scale = Math.min((float) boxWidth / videoWidth, (float) boxHeight / videoHeight);
        params.width = Math.round(videoWidth * scale);
        params.height = Math.round(videoHeight * scale);
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER;
        } else if (params instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        setLayoutParams(params);
    }

    // ================================ playback entity ================================

    public void setPlayCtrlListener(PlayCtrlListener listener) {
        this.playCtrlListener = listener;
    }

    /**
     * Resumes a paused video. When nothing plays, the host of the controls starts the video
     * again, or without one the current video restarts.
     */
    public void start() {
        if (isPaused()) {
            resume();
        } else if (!isPlaying()) {
            if (playCtrlListener != null) {
                playCtrlListener.onRetryRequested();
            } else {
                restart();
            }
        }
    }

    public boolean hasValidVideo() {
        return isPlaying() || isPaused();
    }

    public void playNext() {
        performAction();
    }

    public void playPrevious() {
        performSecondaryAction();
    }

    // ==================================== listeners ====================================

    /**
     * @return false when the listener is null or already added
     */
    public boolean addPlayerListener(PlayerListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return false;
        }
        listeners.add(listener);
        return true;
    }

    public void removePlayerListener(PlayerListener listener) {
        listeners.remove(listener);
    }

    private interface Event {
        void fire(PlayerListener listener);
    }

    /**
     * Hands the event to every listener on the main thread; engine callbacks come from its own
     * threads.
     */
    private void dispatch(final Event event) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener listener : listeners) {
                    event.fire(listener);
                }
            }
        });
    }

    private void runOnMain(Runnable run) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            mainHandler.post(run);
        }
    }

    /**
     * The screen stays on while a video plays.
     */
    private void keepScreenOn(final boolean on) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                setKeepScreenOn(on);
            }
        });
    }

    /**
     * Receives the engine's events and the subclass's state changes, and passes them on as the
     * listeners' playback events.
     */
    public class PlayerStateListener implements PlayerListener {

        /**
         * A video begins: after prepare, or again from the start on replay.
         */
        void onStarted(final boolean startAtBeginning) {
            dispatch(new Event() {
                @Override
                public void fire(PlayerListener listener) {
                    listener.onPlayStart(startAtBeginning);
                    listener.onPlayStart();
                }
            });
        }

        /**
         * @param replaying true when the video starts again from the beginning, false when it
         *                  ended
         */
        public void onReplayStateChanged(boolean replaying) {
            if (replaying) {
                rendering = false;
                keepScreenOn(true);
                onStarted(true);
            }
        }

        public void onPause() {
            dispatch(new Event() {
                @Override
                public void fire(PlayerListener listener) {
                    listener.onPlayPause();
                }
            });
        }

        public void onResume() {
            rendering = true;
            keepScreenOn(true);
            onPlaying();
        }

        private void onPlaying() {
            dispatch(new Event() {
                @Override
                public void fire(PlayerListener listener) {
                    listener.onPlayResumed();
                    listener.onPlayResume();
                }
            });
        }

        public void onStop() {
            rendering = false;
            keepScreenOn(false);
            dispatch(new Event() {
                @Override
                public void fire(PlayerListener listener) {
                    listener.onPlayStop();
                }
            });
        }

        public void onFullscreenChanged(final boolean fullscreen) {
            dispatch(new Event() {
                @Override
                public void fire(PlayerListener listener) {
                    listener.onMaximize(fullscreen);
                }
            });
        }

        @Override
        public void onVideoSizeChanged(final int width, final int height) {
            rotateForFullscreen = width >= height;
            dispatch(new Event() {
                @Override
                public void fire(PlayerListener listener) {
                    listener.onVideoSizeChanged(width, height);
                }
            });
        }

        @Override
        public void onTimeUpdate(final int currentTime, final int totalTime) {
            // The first progress after a start, pause or buffering means the video plays.
            if (!rendering) {
                rendering = true;
                onPlaying();
            }
            final int percent = totalTime > 0 ? (int) (100L * currentTime / totalTime) : 0;
            dispatch(new Event() {
                @Override
                public void fire(PlayerListener listener) {
                    listener.onProgress(currentTime);
                    listener.onTimeUpdate(currentTime, totalTime);
                    listener.onProgressChanged(percent);
                }
            });
        }

        @Override
        public void onBufferingStart() {
            rendering = false;
            dispatch(new Event() {
                @Override
                public void fire(PlayerListener listener) {
                    listener.onBuffering();
                }
            });
        }

        @Override
        public void onBufferingProgress(final int percent) {
            dispatch(new Event() {
                @Override
                public void fire(PlayerListener listener) {
                    listener.onBufferChanged(percent, 0);
                }
            });
        }

        @Override
        public void onBufferingStop() {
            dispatch(new Event() {
                @Override
                public void fire(PlayerListener listener) {
                    listener.onBufferEnd();
                }
            });
        }

        @Override
        public void onCompletion() {
            rendering = false;
            keepScreenOn(false);
            dispatch(new Event() {
                @Override
                public void fire(PlayerListener listener) {
                    listener.onPlayEnd();
                    listener.onPlayComplete();
                }
            });
        }

        @Override
        public void onError(int what, int extra) {
            rendering = false;
            keepScreenOn(false);
            dispatch(new Event() {
                @Override
                public void fire(PlayerListener listener) {
                    listener.onPlayError();
                }
            });
        }
    }
}
