/*
 * A base activity that plays video feed items inline through one DralerelPlayer. The player is
 * inflated on the first bind and then moved into whichever container bindFeedItem gets, while
 * stopPlayback empties the previous container. It tracks the bound feed position, pauses and
 * resumes playback with the activity, stops it on onStop, and releases it on destroy. A listener
 * attached before the player exists waits in playerListener until creation.
 */
package com.DraleRel.Base.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.home.feedcallback.FeedPlaybackCallback;
import com.DraleRel.player.DralerelPlayer;
import com.DraleRel.player.control.DefaultPlayerController;
import com.DraleRel.player.control.PlayCtrlBase;
import com.DraleRel.playback.PlayerManager;
import com.DraleRel.supplier.player.AudioPlayer2;
import com.DraleRel.supplier.player.PlayerControl;
import com.DraleRel.supplier.player.PlayerController;
import com.DraleRel.supplier.player.PlayerEntity;
import com.DraleRel.supplier.player.PlayerListener;
import com.DraleRel.supplier.player.PlayerView;
import com.dralerel.wegoo.music.R;

public abstract class VideoActivity extends BunBaseActivity implements FeedPlaybackCallback {
    protected DralerelPlayer player;
    /**
     * Holds only one pending listener, so a second attachPlayer before creation replaces the
     * first.
     */
    private PlayerListener playerListener;

    private ViewGroup playerContainer;
    /**
     * A value of -1 means no feed item is bound.
     */
    private int feedPosition = -1;
    private PlayCtrlBase playController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // While the player is full screen, back does nothing here instead of closing the activity.
        if (!isPlayerFullScreen()) {
            super.onBackPressed();
        }
    }

    protected boolean isPlayerFullScreen() {
        if (player == null) return false;

        PlayerView playerView = player.getPlayerView();
        return playerView != null && playerView.isFullScreen();
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            player.release();
        }
        // The shared PlayerManager player's controller is told to release this activity before the
        // base teardown.
        isReadyNotified();
        super.onDestroy();
    }

    private void isReadyNotified() {
        AudioPlayer2 player = PlayerManager.getInstance().getPlayer();
        if (player != null) {
            PlayerController controller = player.getPlayerController();
            if (controller != null) {
                controller.releaseView(this);
            }
        }
    }

    @Override
    protected void onPause() {
        if (player != null) {
            PlayerEntity playerEntity = player.getPlayerEntity();
            if (playerEntity != null && playerEntity.isPlaying()) {
                // Only an entity that is playing is paused, so onResume can resume just what
                // onPause paused.
                playerEntity.pause();
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (player != null) {
            PlayerEntity playerEntity = player.getPlayerEntity();
            // Only a paused entity is resumed; any other state is left as it is.
            if (playerEntity != null && playerEntity.isPaused()) {
                playerEntity.resume();
            }
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        stopPlaybackIfPlaying();
        super.onStop();
    }

    @Override
    public void bindFeedItem(int position, ViewGroup container, NewsFeedItem item) {
        // Null containers, null items and non-video items are ignored, and the current playback
        // continues.
        if (container == null || item == null || item.getItemType() != HomeItemType.TYPE_VIDEO) {
            return;
        }

        if (player == null) {
            // The player is inflated with no root, so it has no layout params until addView below
            // gives it MATCH_PARENT.
            player = (DralerelPlayer) getLayoutInflater().inflate(R.layout.de, null);
            player.setStatPage(getPlayerTag());
            if (playerListener != null) {
                player.addPlayerListener(playerListener);
            }
            if (playController == null) {
                playController = createPlayController();
            }
            // The controller is cast to PlayerControl, so an override of createPlayController must
            // return an object of that type or this throws ClassCastException.
            player.setPlayerController((PlayerControl) playController);
            onPlayerCreated(player);
        }

        // The player leaves its old container before being added to the new one, since addView
        // throws for a view that already has a parent. For example, binding position 3 and then 7
        // empties 3's container and sets the position to 7.
        stopPlayback();

        feedPosition = position;
        playerContainer = container;

        player.bindFeed(item);

        playerContainer.addView(player, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        playerContainer.setVisibility(View.VISIBLE);

        player.play(true);
    }

    @Override
    public void stopPlayback() {
        if (player != null) {
            PlayerEntity playerEntity = player.getPlayerEntity();
            if (playerEntity != null) {
                playerEntity.stop();
            }
            player.pausePlayback();
        }
        if (playerContainer != null) {
            playerContainer.removeAllViews();
            playerContainer.setVisibility(View.GONE);
            playerContainer = null;
        }
        // The check has no effect, since the result is -1 either way.
        if (feedPosition != -1) {
            feedPosition = -1;
        }
    }

    @Override
    public int getPlayingPosition() {
        return feedPosition;
    }

    @Override
    public NewsFeedItem getPlayingItem() {
        return player == null ? null : player.getFeedData();
    }

    @Override
    public void attachPlayer(PlayerListener listener) {
        // Before the player exists, the listener is stored and added when bindFeedItem creates the
        // player.
        if (player != null)
            player.addPlayerListener(listener);
        else
            playerListener = listener;
    }

    @Override
    public void detachPlayer(PlayerListener listener) {
        if (player != null)
            player.removePlayerListener(listener);
        else if (playerListener == listener)
            playerListener = null;
    }

    protected PlayCtrlBase createPlayController() {
        return DefaultPlayerController.create(this);
    }

    protected void onPlayerCreated(DralerelPlayer player) {

    }

    protected void stopPlaybackIfPlaying() {
        if (player != null) {
            PlayerEntity playerEntity = player.getPlayerEntity();
            if (playerEntity != null) {
                // An idle or already stopped entity is not stopped again.
                if (playerEntity.isPlaying() || playerEntity.isPaused()) {
                    playerEntity.stop();
                }
            }
        }
    }

    /**
     * This tag is passed to setStatPage when the player is created, and subclasses can override
     * it.
     */
    protected String getPlayerTag() {
        return "feed_play";
    }
}
