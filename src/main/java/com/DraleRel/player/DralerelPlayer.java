/*
 * Embeddable video player frame for feed items. At construction it takes the shared player view
 * from PlayerManager. It shows a cover mask and a control overlay, PlayerNormal, until playback
 * starts. On play it attaches that view to its portrait container and registers itself as player
 * and control listener. Playback events then drive the overlay state, stat events, buffering
 * load-time reports and watch time sent to PlayDurationTracker. It also sizes its container
 * between minHeight and a target height, through an animation, drag offsets, or growth to
 * maxHeight for portrait videos. Callers bind data with bindFeed or setPlayerData before calling
 * play.
 */
package com.DraleRel.player;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.DraleRel.author.mine.AutoPlaySettings;
import com.DraleRel.config.FeedCacheConfig;
import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.media2.DetailNavigator;
import com.DraleRel.media2.Navigator;
import com.DraleRel.player.control.DefaultPlayerController;
import com.DraleRel.playback.PlayerManager;
import com.DraleRel.player.qhplayer.PrefsCache;
import com.DraleRel.share.model.ShareReport;
import com.DraleRel.share.platform.SharePlatform;
import com.DraleRel.supplier.anim.AnimatorAdapter;
import com.DraleRel.supplier.player.AudioPlayer2;
import com.DraleRel.supplier.player.PlayCtrlListener;
import com.DraleRel.supplier.player.PlayerControl;
import com.DraleRel.supplier.player.PlayerController;
import com.DraleRel.supplier.player.PlayerEntity;
import com.DraleRel.supplier.player.PlayerListener;
import com.DraleRel.supplier.player.PlayerView;
import com.DraleRel.supplier.video.VideoInfo;
import com.DraleRel.video.PlayDurationTracker;
import com.DraleRel.view.imageview.PlayMaskImageView;
import com.peldavo.gids.baselibs.network.DeviceIdProvider;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.dralerel.wegoo.music.R;

public class DralerelPlayer extends FrameLayout implements View.OnClickListener,
        PlayerNormal.PlayerEventListener,
        PlayCtrlListener, PlayerListener {
    /**
     * Copied from videoInfo in setPlayerData and passed to the player in onRetryRequested; setting
     * a null VideoInfo leaves the previous URL in place.
     */
    private String videoUrl;
    private NewsFeedItem feedData;
    private PlayerControl playerController;
    private VideoInfo videoInfo;
    private PlayerNormal playerControls;

    private FrameLayout portraitContainer;
    private PlayMaskImageView maskView;

    /**
     * Watch-time state. playStartTime is the wall-clock start of the current running stretch, 0
     * when none is open. playedMillis is the total not yet reported. bufferStartTime marks when
     * buffering began, 0 when no buffering is in progress.
     */
    private PlayDurationTracker statTracker;
    private long playStartTime;
    private long playedMillis;
    private long bufferStartTime;
    private boolean loop = false;
    /**
     * minHeight is the folded container height and maxHeight the height used for portrait videos;
     * maxMeasuredHeight records the tallest height seen in onSizeChanged.
     */
    public int minHeight = 0;
    public int maxHeight;
    public int maxMeasuredHeight = 0;
    private View container;
    private PlayerView playerView;
    private String statPage;
    private FullScreenView fullScreenView;

    public DralerelPlayer(Context context) {
        this(context, null);
    }

    public DralerelPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DralerelPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs, defStyleAttr);
        // Inflation and player creation happen in the constructor, so every instance fetches a
        // player view from PlayerManager.
        initViews(context, attrs);
        this.statPage = "";
    }

    private void initViews(Context context, AttributeSet attrs) {
        // The layout is inflated into this frame itself, which is why findViewById on this also
        // finds the mask.
        View layout = inflate(getContext(), R.layout.eu, this);

        // If no player view is obtained here, playerView stays null and later play requests show
        // the R.string.i4 toast instead.
        createPlayer( context);

        portraitContainer = (FrameLayout) layout.findViewById(R.id.ac);

        container = layout.findViewById(R.id.rh);
        if (container != null) {
            container.setOnClickListener(this);
        }

        maskView = (PlayMaskImageView) findViewById(R.id.ad);
        statTracker = new PlayDurationTracker();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the tallest height ever reported; the value never shrinks.
        if( h  > maxMeasuredHeight)
            maxMeasuredHeight = h;
        // Each size change resizes the player view to the portrait container's current size.
        if (portraitContainer != null && playerView != null) {
            int width = portraitContainer.getWidth();
            int height = portraitContainer.getHeight();
            playerView.resize(width, height);
        }
    }

    /**
     * Stores the VideoInfo, refreshes the full-screen overlay and the mask, and rebinds the
     * control overlay, even when videoInfo is null.
     */
    public void setPlayerData(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
        if (this.videoInfo != null) {
            videoUrl = this.videoInfo.getUrl();
        }

        // The full-screen overlay gets the same video, with this player as its event listener.
        FullScreenView fullScreenView = getFullScreenView();
        if (fullScreenView != null){
            fullScreenView.bindVideo(videoInfo,this);
        }
        refreshMask();
        // Passing this makes bindControls look for the control overlay inside this frame.
        bindControls(this);
    }

    public DralerelPlayer setLoop(boolean loop) {
        this.loop = loop;
        return this;
    }

    public DralerelPlayer setMaskSize(int width, int height) {
        if (maskView != null) {
            maskView.setHeightLimits(width, height);
        }
        return this;
    }

    public DralerelPlayer bindFeed(NewsFeedItem feedItem) {
        this.feedData = feedItem;
        // feedData is assigned before setPlayerData runs, so refreshMask loads the feed's cover
        // rather than the VideoInfo cover.
        VideoInfo videoInfo = DetailNavigator.toVideoInfo(feedData);
        setPlayerData(videoInfo);
        return this;
    }

    public NewsFeedItem getFeedData() {
        return this.feedData;
    }

    /**
     * hasWiFi holds the result of isMobileNetwork. When it is false and Wi-Fi autoplay is on,
     * playback starts at once. When it is true and mobile autoplay is on, a size toast shows
     * first. Otherwise playback starts only if startNow is set, and if not, the overlay shows its
     * idle state.
     */
    public void play(boolean startNow) {
        boolean hasWiFi = DeviceIdProvider.isMobileNetwork();
        if (!hasWiFi && AutoPlaySettings.isWifiAutoPlay()) {
            playOrWarn();
        } else if (hasWiFi && AutoPlaySettings.isMobileAutoPlay()) {
            // Formats the video size into the resource text, so videoInfo must be non-null on this
            // path.
            String text = String.format(getResources().getString(R.string.k9), ScreenUtils.formatFileSize(videoInfo.getSize()));
            ToastUtils.showShort(getContext(), text);
            playOrWarn();
        } else {
            // The auto-play branches go through playOrWarn, which skips the network and size
            // checks that onPlayRequested makes.
            if (startNow)
                onPlayRequested();
            else {
                 if( playerControls != null)
                    playerControls.showIdle();
            }
        }
    }

    public void setPlayerController(PlayerControl playerController) {
        this.playerController = playerController;
    }

    public void pausePlayback(){
        if( playerControls!= null)
          playerControls.pause();
    }

    /**
     * Sets the fold bounds and applies height to the container at once.
     */
    public void setHeights(int minHeight, int maxHeight, int height) {
        this.maxHeight = maxHeight;
        this.minHeight = minHeight;
        setContainerHeight(height);
    }

    /**
     * Animates the container height over 500 ms. Folding runs from the container's current height
     * down to minHeight. Unfolding runs from the portrait container's height up to height, then
     * sets -1 (MATCH_PARENT) so the container fills the frame. onEnd runs after that, if it is
     * given.
     */
    public void animateHeight(final boolean fold, int height, final Runnable onEnd) {
        int start, end;
        if(fold){
            start = container.getHeight();
            end = minHeight;
        }else{
            start = portraitContainer.getHeight();
            end = height;
        }
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                setContainerHeight(value);
            }
        });
        animator.addListener(new AnimatorAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(fold == false){
                    setContainerHeight(-1);
                }
                if(onEnd != null){
                    onEnd.run();
                }
            }
        });
        animator.setDuration(500);
        animator.start();

    }

    public void setContainerHeight(int height){
        // New LayoutParams are built on each call, with width -1 (MATCH_PARENT), so any gravity or
        // margins set earlier are dropped.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, height);
        container.setLayoutParams(layoutParams);
    }

    /**
     * Applies a drag offset to the container height, clamped from below at minHeight. Returns
     * false only when the height already equals minHeight and offset is not positive. Example:
     * with minHeight 200, height 260 and offset -100, the result 160 is clamped to 200; a second
     * call with -10 then returns false.
     */
    public boolean adjustHeight(int offset) {
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        boolean result = true;
        if (layoutParams.height != minHeight || offset > 0) {
            layoutParams.height += offset;
            if (layoutParams.height < minHeight) {
                layoutParams.height = minHeight;
            }
            container.setLayoutParams(layoutParams);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Uses the raw layout height, so after an unfold has set -1 the result is -1 - minHeight.
     */
    public float getHeightOffset() {
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        return layoutParams.height - minHeight;
    }


    private boolean hasValidVideo() {
        return videoInfo != null && videoInfo.isPlayable();
    }

    /**
     * A bound feed takes precedence: its cover is loaded, and the mask is hidden when loading
     * reports false. Without a feed, the VideoInfo cover URL is used if it is non-empty; otherwise
     * the mask is left unchanged.
     */
    public void refreshMask() {
        if (maskView != null) {
            if (feedData != null) {
                boolean shown = maskView.loadVideoCover(feedData);
                maskView.setVisibility(shown ? View.VISIBLE : View.GONE);
            } else if(videoInfo != null && !TextUtils.isEmpty(videoInfo.getCoverUrl())){
                setVideoMask(videoInfo.getCoverUrl());
            }
        }
    }

    public void setVideoMask(String url){
        if (maskView != null) {
            boolean shown = maskView.loadImageAndFit(url);
            maskView.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The duration and the event listener are set only when videoInfo is already present, so
     * setPlayerData must store it before this runs.
     */
    public void bindControls(View view) {
        if (view != null) {
            playerControls = (PlayerNormal) view.findViewById(R.id.rg);
            if (playerControls != null && videoInfo != null) {
                String duration = ScreenUtils
                        .formatSeconds(videoInfo.getDuration());
                playerControls.setDurtion(duration);
                playerControls.setEventListener(this);
            }
        }
    }

    public void setStatPage(String feeds) {
        this.statPage = feeds;
        if (statTracker != null) {
            statTracker.setSource(feeds);
        }
    }

    /**
     * Gets the shared player's controller, asks it for a view keyed by device ID, and hands it the
     * full-screen overlay together with the overlay's tag. Returns true only when a player view
     * was obtained.
     */
    private boolean createPlayer(Context context) {
        AudioPlayer2 player = PlayerManager.getInstance().getPlayer();
        if (player != null) {
            PlayerController builder = player.getPlayerController();
            if (builder != null) {
                playerView = builder.getOrCreateView(context, DeviceIdProvider.getInstance().getDeviceId());

                View fullScreenView = createFullScreenView(context);


                if( fullScreenView != null  && playerView != null){
                    // The overlay's view tag is cast to String, so a tag of any other type would
                    // throw ClassCastException.
                    View tag = (View) fullScreenView;
                    playerView.setFullScreenView(fullScreenView, (String) tag.getTag());
                }
                return playerView != null;
            }
        }
        return false;
    }

    public PlayerView getPlayerView(){
        return  playerView;
    }

    /**
     * Inflates the overlay once and then reuses it. On first creation it is subscribed to player
     * events if playerView already exists, which createPlayer ensures by assigning playerView
     * first.
     */
    public FullScreenView createFullScreenView(Context context) {
        if (fullScreenView == null) {
            fullScreenView = (FullScreenView) LayoutInflater.from(context).inflate(R.layout.i1, null, false);
            if (playerView != null)
                playerView.addPlayerListener((PlayerListener) fullScreenView);
            fullScreenView.setPlayer(playerView);
        }
        return fullScreenView;
    }

    public FullScreenView getFullScreenView() {
        return fullScreenView;
    }

    /**
     * Starts playback directly through onRetryRequested, with no network or size checks.
     */
    public void playOrWarn() {
        if (playerView == null) {
            ToastUtils.showShortRes(getContext(), R.string.i4);
        } else {
            onRetryRequested();
        }
    }

    public boolean addPlayerListener(PlayerListener listener) {
        return playerView == null ? false : playerView.addPlayerListener(listener);
    }

    public void removePlayerListener(PlayerListener listener) {
        if (playerView != null)
            playerView.removePlayerListener(listener);
    }


    @Override
    public void onRetryRequested() {
        if (playerView != null) {
            playerView.addPlayerListener((PlayerListener) this);
            playerView.setPlayCtrlListener(this);
            playerView.setPortRaitContainer(portraitContainer);
            playerView.attachContainer(portraitContainer);
            playerView.setVideo(videoInfo);

            //Setup player controller
            if (playerController == null) {
                playerController = DefaultPlayerController.create(getContext());
            }
            playerView.setPlayerCtrl(playerController);

            playerView.play(videoUrl);
        }
    }

    @Override
    public void onPlayRequested() {

        if(playerView == null){
            ToastUtils.showShortRes(getContext(), R.string.i4);
            return;
        }

        if (!DeviceIdProvider.isNetworkAvailable(true)) {
            playerControls.showRetry();
        } else {
            if (DeviceIdProvider.isMobileNetwork()) {
                long lastNotify = FeedCacheConfig.getMobilePlayTip();
                long diff = System.currentTimeMillis() - lastNotify;
                long day = 24 * 3600 * 1000;

                // Compares whole seconds. Example: a tip 90,000,000 ms ago gives 90,000 s against
                // 86,400 s, so the confirmation shows.
                if ((diff/1000) > (day/1000) ) {
                    int size = Integer.valueOf(videoInfo.getSize());
                    playerControls.showSizeConfirm(size);
                } else {
                    onRetryRequested();
                }
            } else {
                onRetryRequested();
            }
        }


    }

    @Override
    public void onMoreRequested() {
        PlayerEntity playerEntity = getPlayerEntity();
        if(playerEntity != null){
            playerEntity.replay();
        }
        reportEvent("play_replay");
    }

    @Override
    public void onShareRequested() {
        // Both share callbacks open sharing for feedData and log a share stat with videoInfo's id,
        // so both need videoInfo to be non-null.
        Navigator.openShareNews(getContext(), feedData, new ShareReport("player"));
        StatTracker.logStat("share", new StatEntity(videoInfo.getId(), "player", "click", "", "whatsapp"));
    }

    @Override
    public void onCommentRequested() {
        Navigator.openShareNewsOnPlatform(getContext(), feedData, SharePlatform.FACEBOOK, new ShareReport("player"));
        StatTracker.logStat("share", new StatEntity(videoInfo.getId(), "player", "click", "", "facebook"));
    }

    @Override
    public int getVideoSize() {
        return videoInfo != null? Integer.valueOf(videoInfo.getSize()) : 0;
    }

    @Override
    public PlayerEntity getPlayerEntity() {
        return playerView != null ? playerView.getPlayerEntity() : null;
    }

    @Override
    public void onClick(View v) {
    }

    public void release() {

        // Stops the player entity before releasing the shared player view, then releases the
        // control overlay and resets the full-screen controls.
        if (playerView != null) {
            PlayerEntity playerEntity = getPlayerEntity();
            if (playerEntity != null) {
                playerEntity.stop();
            }

            playerView.release();
        }

        if (playerControls != null)
            playerControls.release();

        if (fullScreenView != null){
            fullScreenView.resetControls();
        }
    }

    // ================================== PlayerListener ==================================

    @Override
    public void onPlayStart(boolean startAtBeginning) {
        // A new start hides the cover, shows the loading state, logs begin_play_video and restarts
        // watch-time tracking from now, dropping any unreported time.
        if (maskView != null) {
            maskView.setVisibility(View.GONE);
        }

        if (playerControls != null) {
            playerControls.showLoading();
        }

        reportEvent("begin_play_video");

        playStartTime = System.currentTimeMillis();
        playedMillis = 0;
        bufferStartTime = 0;
    }

    @Override
    public void onPlayPause() {
        // Pause and stop bank the running stretch before logging.
        accumulatePlayTime();
        reportEvent("play_pause");
    }

    @Override
    public void onPlayResumed() {
        // Resuming opens a new stretch, while the total held in playedMillis carries on.
        playStartTime = System.currentTimeMillis();
    }

    @Override
    public void onPlayStop() {
        accumulatePlayTime();
        reportEvent("play_stop");
    }

    @Override
    public void onPlayEnd() {
        // When looping, playback replays through onMoreRequested, which also logs play_replay;
        // otherwise the overlay shows the paused state. Time is banked after the end stat is
        // logged.
        if (!loop) {
            if (playerControls != null) {
                playerControls.showPaused();
            }
        } else {
            onMoreRequested();
        }
        reportEvent("play_playend");
        accumulatePlayTime();
    }

    @Override
    public void onMaximize(boolean isMaximize) {
        if (isMaximize) {
            reportEvent("play_click_max");
        }
    }

    @Override
    public void onBuffering() {
        // Hides the controller, shows the buffering overlay and records when buffering began, for
        // reportLoadTime.
        if (playerController != null) {
            playerController.setControlsVisible(false);
        }
        if (playerControls != null) {
            playerControls.showBuffering();
        }
        bufferStartTime = System.currentTimeMillis();
    }

    @Override
    public void onProgress(int pos) {
    }

    @Override
    public void onBufferEnd() {
        if (playerControls != null) {
            playerControls.showLoading();
        }

        // Load time is reported only if onBuffering recorded a start.
        reportLoadTime();
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        // A portrait video (taller than wide) grows a folded container to maxHeight, but only when
        // the current height equals minHeight and the two bounds differ. minHeight is raised to
        // maxHeight, so later folds stop at the taller height. Example: with min 200 and max 400
        // at height 200, the container and player become 400 tall.
        if (height > width) {
            int viewHeight = container.getLayoutParams().height;
            boolean amplify = viewHeight == minHeight && minHeight != maxHeight;
            if(amplify && playerView != null){
                minHeight = maxHeight;
                setContainerHeight(minHeight);
                // The width comes from the LayoutParams that setContainerHeight just built, which
                // is -1.
                int w = container.getLayoutParams().width;
                int h = minHeight;
                playerView.resize(w, h);
            }
        }
    }

    @Override
    public void onAdStart() {

    }

    @Override
    public void onAdEnd() {

    }

    @Override
    public void onTimeUpdate(int currentTime, int totalTime) {
        if (playerControls != null) {
            playerControls.updateProgress(currentTime, totalTime);
        }
    }

    // ================================= Stat =================================

    public void reportEvent(String action) {
        // Logs action with the video id, the stat page and, as extra, the PrefsCache value for
        // that id as a whole number, or empty when the id is empty; videoInfo must be non-null.
        String videoId = videoInfo.getId();
        String count = !TextUtils.isEmpty(videoId) ? String.valueOf((long) PrefsCache.get(videoId)) : "";
        StatEntity stat = new StatEntity(videoId, statPage, "");
        stat.setExtra(count);
        StatTracker.logStat(action, stat);
    }

    private void reportLoadTime() {
        // Zero means no buffering is in progress; the value is cleared so each buffering period is
        // reported once.
        if (bufferStartTime != 0) {
            long duration = System.currentTimeMillis() - bufferStartTime;
            bufferStartTime = 0;
            reportNewsLoadTime(duration);
        }
    }

    public void reportNewsLoadTime(long duration) {
        // The stat carries the URL's host, the buffering time in milliseconds, the video duration
        // and the stat page.
        Uri uri = Uri.parse(videoInfo.getUrl());
        String host = (uri != null) ? uri.getHost() : "";
        StatTracker.logStat("newsloadtime", new StatEntity(videoInfo.getId(), host, String.valueOf(duration), String.valueOf(videoInfo.getDuration()), statPage));
    }

    /**
     * Adds the time since playStartTime to playedMillis and closes the stretch. Once the total
     * exceeds 1000 ms, it is sent to statTracker and cleared. Example: stretches of 600 ms and 700
     * ms are held, then sent together as 1300. Nothing accumulates without a playable video.
     */
    private synchronized void accumulatePlayTime() {
        if (playStartTime != 0 && hasValidVideo()) {
            playedMillis += System.currentTimeMillis() - playStartTime;
            playStartTime = 0;
            if (playedMillis > 1000 && statTracker != null) {
                long resetPlayed = playedMillis;
                playedMillis = 0;
                statTracker.onPlay((int) resetPlayed, feedData);
            }
        }
    }
}
