/*
 * Wraps the Qihoo cloud player in a view and connects it to a set of player controls, the
 * inherited state listener and a fullscreen embed view. setVideo must come before play, which
 * reads the saved position for the video id and passes it to startPlayback; that method builds the
 * play URL, creates the player on demand, sets the data source and prepares asynchronously, and
 * onPrepared then starts playback and tells the controls. Player callbacks for progress and video
 * size are posted to a main-looper handler before they reach the controls. Orientation readings,
 * toggleFullscreen and handleBack move the view between portrait layout and a fullscreen embed
 * view added to the activity's content container. The context is cast to Activity in many places,
 * so the view must live in an Activity.
 */
package com.DraleRel.player.qhplayer;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.DraleRel.player.qhplayer.fullscreen.FullEmbedView;
import com.DraleRel.player.qhplayer.listeners.PlayerCallback;
import com.DraleRel.player.qhplayer.listeners.PlayerEventListener;
import com.DraleRel.player.qhplayer.view.ScreenOrientation;
import com.DraleRel.supplier.anim.AnimatorAdapter;
import com.DraleRel.supplier.player.PlayerControl;
import com.DraleRel.supplier.player.PlayerEntity;
import com.DraleRel.supplier.player.PlayerView;
import com.DraleRel.supplier.video.VideoInfo;
import com.peldavo.gids.baselibs.utils.KeyUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.qihoo.videocloud.QHVCPlayer;
import com.qihoo.videocloud.api.QHVCNet;
import com.qihoo.videocloud.view.QHVCTextureView;

import java.util.HashMap;
import java.util.Map;

/**
 * Video player view backed by the Qihoo video cloud player.
 */
public class QihooPlayerView extends PlayerView implements View.OnClickListener, PlayerCallback, PlayerEntity {

    /**
     * Created in buildPlayerOptions and set to null by stopPlayback, so most methods check it for
     * null before use.
     */
    private QHVCPlayer player;
    /**
     * Bound in onFinishInflate; it is handed to the player as its display and receives the pause,
     * resume, stop and render calls.
     */
    private QHVCTextureView textureView;

    /**
     * Main-thread handler used to post UI updates.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Player controls.
     */
    private PlayerControl playerCtrl;
    /**
     * The video playing.
     */
    private VideoInfo videoInfo;
    /**
     * The URL passed to startPlayback, before conversion.
     */
    private String sourceUrl;
    /**
     * The URL given to the player, built from the video id and sourceUrl.
     */
    private String playUrl;

    /**
     * Last reported width and height of the attached video.
     */
    private int videoWidth, videoHeight;
    /**
     * Stores the current orientation of the device.
     */
    private int orientationState = 0;
    /**
     * Handles detection when the users device orientation changes.
     */
    private OrientationEventListener orientationListener;
    /**
     * A view that will be added on top of the current activity when fullscreen.
     */
    private FullEmbedView fullEmbedView;
    /**
     * Receives the player's events.
     */
    private PlayerEventListener playerListener;
    /**
     * Parent container of an activity.
     */
    private ViewGroup contentContainer;

    public QihooPlayerView(Context context) {
        super(context);
    }

    public QihooPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public QihooPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Init the video view with the context.
     */
    public static QihooPlayerView create(Context context) {
        // The core_player layout's root must be a QihooPlayerView for this cast to work;
        // onFinishInflate then binds the texture view and starts orientation tracking.
        return (QihooPlayerView) View.inflate(context, ResourceIds.LayoutIds.core_player, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        textureView = (QHVCTextureView) findViewById(ResourceIds.ViewIds.video_view);
        // Orientation tracking starts here and stops only when release disables the listener.
        setupOrientation();
    }

    /**
     * Moves the player into the given container or the fullscreen embed view.
     */
    @Override
    public void switchContainer(ViewGroup group) {
        // A non-embedded player moves into the fullscreen embed view if one was already created;
        // otherwise portrait is requested and the given group is used, and an embedded player
        // always goes into the group.
        if (!isEmbedded()) {
            if (fullEmbedView != null) {
                fullEmbedView.setVisibility(VISIBLE);
                attachTo(fullEmbedView);
            } else {
                ((Activity) getContext()).setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
                attachTo(group);
            }
        } else {
            attachTo(group);
        }
    }

    /**
     * Pass the prepared state to the controls.
     */
    private void notifyPrepared(boolean prepared) {
        if (playerCtrl != null) {
            playerCtrl.setPrepared(prepared);
        }
    }

    /**
     * Watches the current orientation of the device and requests a new
     * orientation when it switches between portrait and landscape.
     */
    private void setupOrientation() {
        orientationListener = new OrientationEventListener(getContext()) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Readings within 30 degrees of 0 or 180 count as portrait and 90 to 120 or 240 to
                // 300 as landscape; readings in the gaps between, and -1 for an unknown
                // orientation, leave the state unchanged. Example: a reading of 100 while
                // portraitMode is true and orientationState is 0 requests sensor rotation once,
                // then sets the state to 1.
                if (orientation >= 0 && orientation <= 30 || orientation >= 330 || (orientation >= 150 && orientation <= 210)) {
                    // one side - portrait
                    if (!portraitMode && orientationState == 1) {
                        // This runs only on a change from the landscape band while not in portrait
                        // mode, so repeated readings in one band request rotation once.
                        applyOrientation(true);
                    }
                    orientationState = 0;
                } else if ((orientation >= 90 && orientation <= 120) || (orientation >= 240 && orientation <= 300)) {
                    // other side - landscape
                    if (portraitMode && orientationState == 0) {
                        applyOrientation(true);
                    }
                    orientationState = 1;
                }
            }
        };
        // Without an orientation sensor no readings arrive, but portraitMode is still set from the
        // current screen orientation below.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
        // check current orientation and update accordingly
        setPortrait(ScreenOrientation.getScreenOrientation((Activity) getContext()) == Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * Requests the sensor orientation, or a fixed orientation when
     * {@code sensor} is false.
     */
    private void applyOrientation(boolean sensor) {
        Context context = getContext();
        if (context != null && context instanceof Activity) {
            // Embedded players, and activities already in portrait, get NOSENSOR as their fixed
            // target, and others get LANDSCAPE; the fixed target is used only when sensor is
            // false.
            boolean keepUnrotated = isEmbedded() || ScreenUtils.isPortrait((Activity) context);
            int targetOrientation = keepUnrotated ? ActivityInfo.SCREEN_ORIENTATION_NOSENSOR : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            ((Activity) context).setRequestedOrientation(sensor ? ActivityInfo.SCREEN_ORIENTATION_SENSOR : targetOrientation);
        }
    }

    /**
     * Set status bar full screen
     */
    private void setFullScreen(boolean fullScreen) {
        if (getContext() != null) {
            Activity context = (Activity) getContext();
            WindowManager.LayoutParams attrs = context.getWindow().getAttributes();
            if (fullScreen) {
                // The flag change on the returned attributes takes effect only once they are
                // passed back through setAttributes.
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                context.getWindow().setAttributes(attrs);
            } else {
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                context.getWindow().setAttributes(attrs);
            }
        }
    }

    /**
     * Apply a layout to the player based on the mode supplied.
     */
    public void applyLayoutMode(boolean isPortrait, boolean controls) {
        // portraitMode is updated even without a texture view, but the window and layout changes
        // below run only when it is bound.
        setPortrait(isPortrait);
        if (textureView != null) {
            setFullScreen(!isPortrait);
            if (isPortrait) { // if in portrait mode, set layout params accordingly
                // Portrait simply fills the parent; getLayoutParams must be non-null, so the view
                // has to be attached to a parent already.
                ViewGroup.LayoutParams attrs = getLayoutParams();
                attrs.height = ViewGroup.LayoutParams.MATCH_PARENT;
                attrs.width = ViewGroup.LayoutParams.MATCH_PARENT;
                setLayoutParams(attrs);
            } else {
                // Landscape sets the width to the screen width and animates the height over 1000
                // ms, never below the current height. Example: heightPixels 1080 and current
                // height 600 give max(600, 324) = 600 at value 0.3 and max(600, 864) = 864 at
                // value 0.8.
                final DisplayMetrics displayMetrics = ScreenUtils.getDisplayMetrics(getContext());

                final android.view.ViewGroup.LayoutParams params = getLayoutParams();
                params.width = displayMetrics.widthPixels;

                ValueAnimator heightAnimator = ValueAnimator.ofFloat(0, 1);
                heightAnimator.setDuration(1000);
                heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        final float value = (Float) animation.getAnimatedValue();
                        params.height = (int) Math.max(getHeight(), value * displayMetrics.heightPixels);
                        setLayoutParams(params);
                    }
                });
                heightAnimator.addListener(new AnimatorAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // When the animation ends, the params are replaced by base
                        // ViewGroup.LayoutParams that fill the parent in both directions.
                        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                });

                heightAnimator.start();
            }
            if (controls) {
                // For PlayCtrlBase controls, showControls(false) fades in the progress bar and
                // fades out the back button.
                setControlsVisible(false);
            }
        }
    }

    /**
     * Builds the play URL, deriving the id from the URL when none is given.
     */
    public static String buildPlayUrl(String videoId, String url) {
        // An empty or null videoId is replaced by a key that KeyUtils.toKey derives from the url.
        return QHVCNet.getPlayUrl(TextUtils.isEmpty(videoId) ? KeyUtils.toKey(url) : videoId, url);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        setPortrait(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
        // Passing false means that an embed view created by this call starts with a black
        // background.
        updateFullScreenEmbed(false);
    }

    @Override
    public boolean play(String url) {
        // videoInfo is dereferenced here, so setVideo must run first; the position is read under
        // the same video id that PlayCtrlBase.updateProgress writes to.
        int position = PrefsCache.get(videoInfo.getVid());
        return startPlayback(url, position);
    }

    public boolean startPlayback(String url, int positionMs) {
        // For PlayCtrlBase controls this resets the progress and shows the progress bar until
        // onPrepared reports true.
        notifyPrepared(false);
        if (!TextUtils.isEmpty(url)) {
            sourceUrl = url;
            playUrl = buildPlayUrl(videoInfo.getVid(), sourceUrl);
            // Besides building the options, this creates the player and binds it to the texture
            // view when none exists, so it has to run before setDataSource.
            Map<String, Object> options = buildPlayerOptions(positionMs);
            // Any exception from setDataSource returns false and skips preparation.
            try {
                player.setDataSource(1, playUrl, "YOUR_CHANNEL_ID", options);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            preparePlayer();
            return true;
        }
        return false;
    }

    /**
     * Notifies the controls and the state listener before seeking to 0; if stopPlayback already
     * released the player, only the notifications happen, and the result is true either way.
     */
    public boolean replay() {
        if (playerCtrl != null) {
            playerCtrl.onReplay();
        }
        if (stateListener != null) {
            stateListener.onReplayStateChanged(true);
        }
        if (player != null) {
            try {
                player.seekTo(0);
            } catch (IllegalStateException e1) {
                e1.printStackTrace();
            }
        }
        return true;
    }

    public boolean pausePlayback() {
        if (player == null) {
            return false;
        }
        // The controls, surface and listener are notified even if the player was already paused;
        // false is returned only when no player exists.
        if (player.isPlaying()) {
            player.pause();
        }

        if (playerCtrl != null) {
            playerCtrl.onPaused();
        }
        if (textureView != null) {
            textureView.pauseSurface();
        }
        afterPause();

        if (stateListener != null) {
            stateListener.onPause();
        }
        return true;
    }

    public boolean stopPlayback() {
        // Stops rendering, then stops and releases the player; setting it to null makes the next
        // startPlayback create a fresh one, and the notifications run only if a player existed.
        textureView.stopRender();
        if (player != null) {
            player.stop();
            player.release();
            player = null;

            if (stateListener != null) {
                stateListener.onStop();
            }
            if (playerCtrl != null) {
                playerCtrl.onStopped();
            }
        }
        return true;
    }

    public boolean resumePlayback() {
        if (player == null) {
            return false;
        }

        // start is called only from the paused state; in other states only the notifications and
        // the surface resume happen.
        if (player.isPaused()) {
            player.start();
        }
        if (playerCtrl != null) {
            playerCtrl.onResumed();
        }
        if (textureView != null) {
            textureView.resumeSurface();
        }

        if (stateListener != null) {
            stateListener.onResume();
        }

        return true;
    }

    public void release() {
        // stopPlayback already nulls the player; after that, orientation updates are disabled, the
        // handler is dropped so progress and size callbacks are no longer posted, and the event
        // listener is released.
        stopPlayback();
        if (orientationListener != null) {
            orientationListener.disable();
        }
        if (handler != null) {
            handler = null;
        }

        if (player != null) {
            setPlayerListener(null);
            player = null;
        }

        if (playerListener != null) {
            playerListener.release();
            playerListener = null;
        }
    }

    @Override
    public void setVideo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
        if (playerCtrl != null) {
            playerCtrl.setVideo(videoInfo);
        }
    }

    @Override
    public boolean handleBack() {
        // Returns true when back is consumed: a landscape screen requests portrait, and a
        // non-portrait mode leaves the fullscreen embed; in portrait mode false lets the caller
        // handle back.
        Activity context = (Activity) getContext();
        int orientation = ScreenOrientation.getScreenOrientation(context);
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            context.setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
        } else if (!portraitMode) {
            setPortrait(true);
            updateFullScreenEmbed(false);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setPlayerCtrl(PlayerControl playerCtrl) {
        // Passing the same controls again only refreshes their video; different controls replace
        // the old view.
        if (this.playerCtrl != null && this.playerCtrl == playerCtrl) {
            this.playerCtrl.setVideo(videoInfo);
            return;
        }

        if (this.playerCtrl != null) {
            removeView(this.playerCtrl.getView(getContext()));
        }

        this.playerCtrl = playerCtrl;
        if (this.playerCtrl != null) {
            this.playerCtrl.setVideo(videoInfo);
            this.playerCtrl.setPlayerEntity(this);
            // attach builds the controls' gesture detector, so it runs before the view is added.
            this.playerCtrl.attach(getContext());

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Index -1 appends the controls after existing children, full size, so they are drawn
            // over the texture view.
            addView(this.playerCtrl.getView(getContext()), -1, layoutParams);
        }
    }

    @Override
    public PlayerEntity getPlayerEntity() {
        return this;
    }

    /**
     * Options for setDataSource: the start position in positionMs with accurate positioning, plus
     * fixed decode and render modes.
     */
    private Map<String, Object> buildPlayerOptions(int positionMs) {
        Map<String, Object> map = new HashMap<>();
        map.put("decodeMode", 10);
        map.put("renderMode", 0);
        map.put("position", positionMs);
        map.put("positionAccurate", true);

        // The player is created here on first use, or again after stopPlayback cleared it; the
        // texture view is prepared and linked with the player in both directions.
        if (player == null && getContext() != null) {
            player = new QHVCPlayer(getContext());
            textureView.onPlay();
            textureView.setPlayer(player);
            player.setDisplay(textureView);
        }

        return map;
    }

    /**
     * After the player has been configured with the correct video and callbacks
     * setup, call prepareAsync.
     */
    private void preparePlayer() {
        // A new listener is built on every prepare from this view and the current stateListener,
        // and then replaces the previous registration.
        playerListener = new PlayerEventListener(this, stateListener);
        setPlayerListener(playerListener);
        if (player != null) {
            // Preparation is asynchronous; playback starts in onPrepared.
            player.prepareAsync();
        }
        afterPrepare();
    }

    /**
     * Sets listeners for various player events.
     *
     * @param playerListener The listener to bind
     */
    private void setPlayerListener(PlayerEventListener playerListener) {
        // One listener object is registered for every event type; release passes null here.
        if (player != null) {
            player.setOnPreparedListener(playerListener);
            player.setOnInfoListener(playerListener);
            player.setOnBufferingEventListener(playerListener);
            player.setOnErrorListener(playerListener);
            player.setOnSeekCompleteListener(playerListener);
            player.setOnCompletionListener(playerListener);
            player.setOnPlayerNetStatsListener(playerListener);

            player.setOnProgressChangeListener(playerListener);
            player.setOnBufferingUpdateListener(playerListener);
            player.setOnVideoSizeChangedListener(playerListener);
        }
    }

    public void setControlsVisible(boolean visible) {
        if (playerCtrl != null) {
            playerCtrl.showControls(visible);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void renderFrame() {
        // Frames are not rendered while the player is paused, so the last drawn frame stays on
        // screen.
        if (textureView != null && player != null && !player.isPaused()) {
            textureView.render_proc(1, 0);
        }
    }

    @Override
    public void pauseRender() {
        if (textureView != null) {
            textureView.pauseSurface();
        }
    }

    @Override
    public void onPrepared() {
        if (player != null) {
            // For PlayCtrlBase controls, the notification below shows the back button and calls
            // onPlayStart.
            player.start();
        }
        notifyPrepared(true);
    }

    @Override
    public void onProgress(final long progress, final long total, final int buffered) {
        if (handler != null) {
            // Progress is posted to the main looper before it reaches the controls; once release
            // has cleared the handler, updates are dropped.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (playerCtrl != null) {
                        playerCtrl.onProgress(progress, total, buffered);
                    }

                }
            });
        }
    }

    @Override
    public void onPlayerStopped() {
        if (playerCtrl != null) {
            playerCtrl.onStopped();
        }
    }

    @Override
    public void onCompletion() {
        if (playerCtrl != null) {
            // The state listener gets onReplayStateChanged(false) here, and replay sets it back to
            // true.
            playerCtrl.onPlaybackFinished();
        }
        if (stateListener != null) {
            stateListener.onReplayStateChanged(false);
        }
    }

    @Override
    public void onVideoSizeChanged(final int width, final int height) {
        // The stored size is used later by applyVideoSize. The texture view ratio is width divided
        // by height as a float, for example 1920 by 1080 gives about 1.78.
        this.videoWidth = width;
        this.videoHeight = height;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (textureView != null) {
                        textureView.setVideoRatio((float) width / height);
                    }
                    if (stateListener != null) {
                        stateListener.onVideoSizeChanged(width, height);
                    }
                }
            });
        }
    }

    @Override
    public void applyVideoSize() {
        // Uses the last size reported by onVideoSizeChanged, or 0 by 0 if none has arrived yet.
        handler.post(new Runnable() {
            public void run() {
                // resize to the last reported video size
                resizeToVideo(videoWidth, videoHeight);
            }
        });
    }

    @Override
    public void pause() {
        // The PlayerEntity calls map onto the playback methods, and their boolean results are
        // discarded.
        pausePlayback();
    }

    @Override
    public void resume() {
        resumePlayback();
    }

    @Override
    public void stop() {
        stopPlayback();
    }

    @Override
    public void restart() {
        replay();
    }

    @Override
    public void performAction() {
        if (actionDelegate != null) {
            actionDelegate.performAction();
        }
    }

    @Override
    public void performSecondaryAction() {
        if (actionDelegate != null) {
            actionDelegate.performSecondaryAction();
        }
    }

    @Override
    public boolean isPlaying() {
        // Reports false whenever no player exists.
        return player != null ? player.isPlaying() : false;
    }

    @Override
    public boolean isPaused() {
        return player != null ? player.isPaused() : false;
    }

    @Override
    public boolean isMute() {
        return player != null ? player.isMute() : false;
    }

    @Override
    public void setMute(boolean mute) {
        if (player != null) {
            player.setMute(mute);
        }
    }

    @Override
    public void seekTo(int position) {
        if (player != null) {
            // An accurate seek is requested only when the duration is below 30 * 1000; otherwise a
            // non-accurate seek is used.
            boolean accurate = player.getDuration() < 30 * 1000;
            try {
                player.seekTo(position, accurate);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void toggleFullscreen() {
        Context context = getContext();
        // With rotation enabled, a landscape screen requests portrait, portrait mode requests
        // landscape, and a non-portrait mode on a portrait screen leaves fullscreen through the
        // embed view.
        if (rotateForFullscreen) {
            int currentOrientationTemp = ScreenOrientation.getScreenOrientation((Activity) context);
            if (currentOrientationTemp == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                    || currentOrientationTemp == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                ((Activity) context).setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
                setPortrait(true);
            }
            else {
                if (portraitMode) {
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    setPortrait(false);
                }
                else {
                    setPortrait(true);
                    updateFullScreenEmbed(false);
                }
            }
        }
        else {
            int currentOrientation = ScreenOrientation.getScreenOrientation((Activity) context);
            if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                    || currentOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                ((Activity) context).setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
                setPortrait(true);
            }
            else {
                // Without rotation, fullscreen is toggled by flipping portraitMode and updating
                // the embed view, with a see-through background allowed on first creation.
                setPortrait(!portraitMode);
                updateFullScreenEmbed(true);
            }
        }
    }

    /**
     * Display or hide full screen embed view based on orientation.
     */
    private void updateFullScreenEmbed(boolean canFullscreen) {
        final Context context = getContext();
        // The embed view is created once, hidden, and added to the activity's content view; later
        // calls reuse it.
        if (fullEmbedView == null) {
            // create the full screen embed view
            contentContainer = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
            fullEmbedView = new FullEmbedView(context, this);
            if (!canFullscreen) {
                fullEmbedView.setBackgroundColor(Color.BLACK);
            }
            fullEmbedView.setVisibility(View.GONE);
            contentContainer.addView(fullEmbedView);

            // The overlay is added only when no view with overlayTag is already in the container.
            if (overlayView != null && contentContainer.findViewWithTag(overlayTag) == null) {
                // add the overlay view (if exists) to the activity
                contentContainer.addView(overlayView);
            }
        } else if (overlayDetached) {
            // A detached overlay triggers resetContainer on the content container and is then
            // added again.
            overlayDetached = false;
            resetContainer(contentContainer);
            // re-add the overlay view
            if (overlayView != null && contentContainer != null) {
                contentContainer.addView(overlayView);
            }
        }
        // turn fullscreen playback on/off for the current player
        if (fullEmbedView != null) {
            // setFullscreen reports whether the embed view could switch; if handleOrientation does
            // not take over, the layout is applied here and the background turns black after 500
            // ms.
            if (fullEmbedView.setFullscreen(this, portraitMode)) {
                if (!fullEmbedView.handleOrientation(portraitMode)) {
                    applyLayoutMode(portraitMode, true);
                    // 	set correct color for the fullscreen background
                    if (handler != null) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (fullEmbedView != null) {
                                    fullEmbedView.setBackgroundColor(Color.BLACK);
                                }
                            }
                        }, 500);
                    }
                } else {
                    // 	set correct color for the fullscreen background
                    if (fullEmbedView != null) {
                        fullEmbedView.setBackgroundColor(Color.BLACK);
                    }
                }
            } else { // unable to display fullscreen embed view
                // revert to portrait mode - fullscreen could not be entered
                setPortrait(true);
                if (playerCtrl != null) {
                    playerCtrl.onFullscreenChanged(!portraitMode);
                }
                if (fullEmbedView != null) {
                    fullEmbedView.setBackgroundColor(Color.BLACK);
                }
            }
        }
        // update the video player controls state
        if (playerCtrl != null) {
            // PlayCtrlBase updates the bottom-bar fullscreen icon and resets the back button's
            // alpha when fullscreen ends.
            playerCtrl.onFullscreenChanged(!portraitMode);
        }
        if (stateListener != null) {
            stateListener.onFullscreenChanged(!portraitMode);
        }
    }
}
