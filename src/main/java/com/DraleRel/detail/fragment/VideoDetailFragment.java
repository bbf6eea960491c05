/*
 * The feed video plays in the stub player, which switches between a collapsed and a full height.
 * onCreateView binds the player; if the feed is already known it calls loadFeed, otherwise it
 * shows the video mask from the args and sets feedPending so a later bindFeed loads it. loadFeed
 * does its full setup only while videoSource is null: it requests play feedback, builds the
 * VideoInfo, creates the player control and starts playback. Lifecycle callbacks pause and resume
 * the player entity and release the player on destroy. Task progress is written to FeedCacheConfig
 * when the view is destroyed and read back as the start progress.
 */
package com.DraleRel.detail.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.DraleRel.config.FeedCacheConfig;
import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.home.view.PlayerTaskProxy;
import com.DraleRel.media2.AppConfig;
import com.DraleRel.media2.DetailNavigator;
import com.DraleRel.player.DralerelPlayer;
import com.DraleRel.player.bean.PlayFeedBackRemoteData;
import com.DraleRel.player.control.LemonFeedPlayerControl;
import com.DraleRel.playback.PlayerManager;
import com.DraleRel.remote.RemoteRequester;
import com.DraleRel.login.api.MainApiManager;
import com.DraleRel.supplier.callback.PlaybackCallback;
import com.DraleRel.supplier.player.AudioPlayer2;
import com.DraleRel.supplier.player.PlayerControl;
import com.DraleRel.supplier.player.PlayerEntity;
import com.DraleRel.supplier.player.PlayerListener;
import com.DraleRel.supplier.player.PlayerStateAdapter;
import com.DraleRel.supplier.video.VideoInfo;
import com.DraleRel.task.bean.player.PlayerTaskRemoteData;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.dralerel.wegoo.music.R;

/**
 * Detail page that plays a feed's video in the DralerelPlayer stub and reports play-task progress
 * through PlayerTaskProxy.
 */
public class VideoDetailFragment extends DetailFragment implements
        PlayerTaskProxy.TaskCallback
{
    private DralerelPlayer player;

    private PlayerTaskProxy taskProxy;

    /**
     * Starts as autoPlay; set true by zoomOut and false by zoomIn, and passed to the control's
     * setCollapsed.
     */
    private boolean fullscreen;

    /**
     * Set when the view is created without a feed, so bindFeed knows to load one.
     */
    private boolean feedPending = false;

    /**
     * Non-null once loadFeed has run its setup; it blocks repeat setup and is the source for
     * downloads.
     */
    private VideoInfo videoSource;

    private LemonFeedPlayerControl playerControl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        // The start state follows autoPlay, the same flag the control gets in loadFeed.
        fullscreen = autoPlay;

        player = (DralerelPlayer) stubView;
        if (player != null) {
            player.addPlayerListener(playerListener);
            applySize(false, fullscreen);
        }

        if (feedItem != null) {
            loadFeed(feedItem.feed_id, feedItem);
        } else {
            Bundle args = getArgs();
            String url = DetailNavigator.getVideoMask(args);
            if (player != null && !TextUtils.isEmpty(url)) {
                if (MainApiManager.isHttpUrl(url)) {
                    player.setVideoMask(url);
                }
            }
            // The mask is only applied when the args hold an http URL.
            feedPending = true;
        }
        return root;
    }

    @Override
    protected void onRootInflated(View rootView) {
        super.onRootInflated(rootView);
        taskProxy = (PlayerTaskProxy) rootView.findViewById(R.id.rj);
        if (taskProxy != null) {
            // The task proxy loads its task at once and reports back through this fragment's
            // callbacks.
            taskProxy.setCallback(this).loadTask(true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    int getStubLayoutId() {
        return R.id.a1c;
    }

    @Override
    void bindStub(ViewStub stub) {


    }

    @Override
    void bindFeed(NewsFeedItem feedItem) {
        if (feedItem != null && feedPending) {
            // feedPending is never cleared, so later calls reach loadFeed again, where the
            // videoSource check skips all but player.bindFeed.
            loadFeed(feedItem.feed_id, feedItem);
        }
        if (playerControl != null) {
            playerControl.setFeedItem(this.feedItem);
        }
    }

    @Override
    public void onMoreClick2() {
        zoomIn("close");
    }

    @Override
    public void onCommentClick() {
        super.onCommentClick();
        zoomOut("comment");
    }

    @Override
    public boolean onDrag(float heightOffset) {
        // The float offset is truncated to int before the player adjusts its height.
        return player == null ? false : player.adjustHeight((int) heightOffset);
    }

    @Override
    public boolean onDragRelease(int direction) {
        // Snaps back with animation and no clickInput when the offset is under 100 px or the
        // direction is -1; for example, an offset of 40 snaps back and 150 zooms in.
        if (Math.abs(player.getHeightOffset()) < 100 || direction == -1) {
            applyHeight(true, false);
        } else {
            zoomIn("slidedown");
        }
        return true;
    }

    public void loadFeed(final String feedId, NewsFeedItem feedData) {
        if (player != null && feedData != null) {
            // The player is rebound to the feed on every call, even when the setup below is
            // skipped.
            player.bindFeed(feedData);
        }

        if (videoSource == null && getContext() != null) {
            RemoteRequester remoteRequester = new RemoteRequester();
            remoteRequester.requestPlayFeedBack(feedId, new ResponseCallback<PlayFeedBackRemoteData>(){

                @Override
                public void onSuccess(PlayFeedBackRemoteData responseData, RequestInfo requestInfo) {
                    super.onSuccess(responseData, requestInfo);
                    // The feedback response is pushed to the feed view for this feed id.
                    RemoteRequester.updateFeedView(getContext(), feedId, responseData);
                }
            });

            videoSource = DetailNavigator.toVideoInfo(feedData);

            if (player != null && feedData != null) {
                player.setStatPage("feed_detail"); // 视频上报的数据

                // The control must be built and bound before setPlayerController and play.
                playerControl = LemonFeedPlayerControl.create(getContext());
                playerControl.bindFeed(feedData, autoPlay);

                playerControl.setButtonListener(this);

                player.setPlayerController((PlayerControl) playerControl);

                player.play(false);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (player != null) {
            PlayerEntity entity = player.getPlayerEntity();
            // onStart and onResume both resume a paused entity, and onPause and onStop both pause
            // a playing one, so the pair is harmless when both callbacks fire.
            if (entity != null && entity.isPaused()) {
                entity.resume();
            }
        }
    }

    @Override
    public void onPause() {
        if (player != null) {
            PlayerEntity entity = player.getPlayerEntity();
            if (entity != null && entity.isPlaying()) {
                entity.pause();
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (player != null) {
            PlayerEntity entity = player.getPlayerEntity();
            if (entity != null && entity.isPaused()) {
                entity.resume();
            }
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        if (player != null) {
            PlayerEntity entity = player.getPlayerEntity();
            if (entity != null && entity.isPlaying()) {
                entity.pause();
            }
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Progress is saved before the base class tears down the views.
        refreshFeedViews();
        super.onDestroyView();
    }

    @Override
    public void onOptionFour() {
        super.onOptionFour();
        // Downloads through the shared AudioPlayer2 and does nothing when there is none; success
        // passes the saved path to saveImageResult, and failure passes empty strings with false.
        AudioPlayer2 player2 = PlayerManager.getInstance().getPlayer();

        if (player2 != null){
            String appName = AppConfig.getAppName();
            player2.download(videoSource, appName, new PlaybackCallback() {
                @Override
                public void onSuccess(String id, String path) {
                    ScreenUtils.saveImageResult(getContext(), path, "", true);
                }

                @Override
                public void onFailure(String id, int code, String message) {
                    ScreenUtils.saveImageResult(getContext(), "", "", false);
                }
            });
        }
    }

    public void refreshFeedViews() {
        // Stores 0 when there is no task proxy.
        long progress = taskProxy != null ? taskProxy.getProgress() : 0;
        FeedCacheConfig.setPlayTaskProgress(progress);
    }

    @Override
    public void onTaskData(PlayerTaskRemoteData data) {
    }

    public long loadPosition() {
        return FeedCacheConfig.getPlayTaskProgress();
    }

    @Override
    public NewsFeedItem isReadyNotified() {
        return feedItem;
    }

    @Override
    public void onTaskVisibility(boolean visible, PlayerListener playerListener) {
        if (player != null) {
            // When visible and the listener was newly added, task progress resumes only if the
            // entity is playing. In every other case, including visible with a false add, the
            // listener is removed.
            boolean added = player.addPlayerListener(playerListener);
            if (visible && added) {
                PlayerEntity entity = player.getPlayerEntity();
                if (entity != null && entity.isPlaying() && taskProxy != null) {
                    taskProxy.setProgressPaused(false);
                }
            } else {
                player.removePlayerListener(playerListener);
            }
        }
    }

    @Override
    public long getStartProgress() {
        return loadPosition();
    }

    private void applySize(boolean fullscreen, boolean withAnimation) {
        // From onCreateView, with fullscreen false, this only sets the player's heights: the 16:9
        // height, a 270dp drag maximum, and a start height of 16:9 when withAnimation is true or
        // MATCH_PARENT otherwise. From setFullscreen, with fullscreen true, it goes to
        // applyHeight.
        int height169 = ScreenUtils.getHeight16x9(getContext());
        int dragHeightMax = ScreenUtils.dipToPx(getContext(), 270.0F);
        int height = withAnimation ? height169 : ViewGroup.LayoutParams.MATCH_PARENT;
        if (!fullscreen) {
            player.setHeights(height169, dragHeightMax, height);
        } else {
            applyHeight(withAnimation, true);
        }
    }

    private void applyHeight(final boolean withAnimation, final boolean force) {
        Runnable endAction = new Runnable() {
            @Override
            public void run() {
                // clickInput runs only for a forced, animated change, which here is the zoomOut
                // path.
                if (force && withAnimation) {
                    clickInput();
                }
            }
        };
        player.animateHeight(withAnimation, rootView.getHeight(), endAction);
    }

    private void zoomIn(String type) {
        setFullscreen(false);
        reportPlayExchange("zoom on", type);
    }

    private void zoomOut(String type) {
        setFullscreen(true);
        reportPlayExchange("zoom off", type);
    }

    private void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        // The first argument is always true here, so this always reaches applyHeight, animating
        // only when zooming out.
        applySize(true, fullscreen);
        if (playerControl != null) {
            playerControl.setCollapsed(fullscreen);
        }
    }

    private PlayerListener playerListener = new PlayerStateAdapter() {
        @Override
        public void onControlsShown(boolean visible) {
            // The back button is hidden while the player's controls show and reappears when they
            // hide.
            if (backButton != null) {
                backButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void onControlsHidden() {
            if (backButton != null) {
                backButton.setVisibility(View.VISIBLE);
            }
        }
    };

}
