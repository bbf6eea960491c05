/*
 * Video page that plays the VideoInfo from its arguments in the DralerelPlayer inflated from the
 * base stub. When no VideoInfo is given, it converts a feed item instead and requests play
 * feedback to refresh that feed entry. Fragment lifecycle events are forwarded to the player
 * entity as pause, resume, stop and finally release. When the view is destroyed, the shared player
 * controller releases its view. A listener shows the control view only while the player is
 * maximized.
 */
package com.DraleRel.media.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.media2.BundleArgs;
import com.DraleRel.media2.DetailNavigator;
import com.DraleRel.remote.RemoteRequester;
import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.player.DralerelPlayer;
import com.DraleRel.player.bean.PlayFeedBackRemoteData;
import com.DraleRel.player.qhplayer.PrefsCache;
import com.DraleRel.playback.PlayerManager;
import com.DraleRel.supplier.player.AudioPlayer2;
import com.DraleRel.supplier.player.PlayerController;
import com.DraleRel.supplier.player.PlayerEntity;
import com.DraleRel.supplier.player.PlayerListener;
import com.DraleRel.supplier.player.PlayerStateAdapter;
import com.DraleRel.supplier.video.VideoInfo;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.dralerel.wegoo.music.R;

/**
 * 播放视频的 Fragment.
 */
public class PlayerFragment extends MediaFragment {
    protected VideoInfo playerData;
    private DralerelPlayer player;
    private View controlView;
    private NewsFeedItem feedItem;

    /**
     * onMaximize(true) makes the control view VISIBLE and onMaximize(false) makes it GONE; the
     * start of playback also hides it.
     */
    private PlayerListener playerListener = new PlayerStateAdapter() {

        @Override
        public void onMaximize(boolean isFullscreen) {
            int visibility = isFullscreen ? View.VISIBLE : View.GONE;
            if (controlView != null) {
                controlView.setVisibility(visibility);
            }
        }

        @Override
        public void onPlayStart (boolean hasError) {
            if (controlView != null) {
                controlView.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (inflatedView instanceof DralerelPlayer) {
            player = (DralerelPlayer) inflatedView;

            // The video height comes from the 16:9 helper, and the container is fixed at 270dp
            // converted to pixels. The listener is attached here so it is in place before
            // onViewCreated starts playback.
            int videoHeight = ScreenUtils.getHeight16x9(getContext());
            int containerHeight = ScreenUtils.dipToPx(getContext(), 270.0F);
            player.setHeights(videoHeight, containerHeight, -1);

            player.addPlayerListener(playerListener);
        }
        return view;
    }

    @Override
    int getViewStubId () {
        return R.id.a1c;
    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle arguments = getArgs();
        if (arguments != null) {
            // A ready VideoInfo takes priority; the feed-item path runs only when it is absent.
            playerData = BundleArgs.getVideoInfo(arguments);
            if (playerData == null) {
                feedItem = BundleArgs.getVideoFeedInfo(arguments);
                if (feedItem != null) {
                    playerData = DetailNavigator.toVideoInfo(feedItem);
                    // 请求播放反馈
                    RemoteRequester remoteRequester = new RemoteRequester();
                    remoteRequester.requestPlayFeedBack(feedItem.feed_id, new ResponseCallback<PlayFeedBackRemoteData>() {
                        @Override
                        public void onSuccess(PlayFeedBackRemoteData data, RequestInfo requestInfo) {
                            super.onSuccess(data, requestInfo);
                            // Only success is handled here: the feed entry with the same feed_id
                            // is updated from the response.
                            RemoteRequester.updateFeedView(PlayerFragment.this.getContext(), feedItem.feed_id, data);
                        }
                    });
                }
            }

            if (playerData != null) {
                // Playback starts right away, tagged with the same stat page the base fragment
                // uses.
                player.setStatPage("media_fullscreen");
                player.setPlayerData(playerData);
                player.play(false);
            }
        }

        controlView = view.findViewById(R.id.ri);
        if (controlView != null) {
            // Controls start hidden until the listener shows them in full screen.
            controlView.setVisibility(View.GONE);
        }

        if (bottomBar != null) {
            // The bottom bar from the shared layout is hidden on the video page.
            bottomBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause () {
        if (player != null) {
            PlayerEntity playerEntity = player.getPlayerEntity();
            if (playerEntity != null) {
                // The player is paused before super.onPause and resumed before super.onResume.
                // Each step is skipped when there is no player or no entity.
                playerEntity.pause();
            }
        }
        super.onPause();
    }

    @Override
    public void onResume () {
        if (player != null) {
            PlayerEntity playerEntity = player.getPlayerEntity();
            if (playerEntity != null) {
                playerEntity.resume();
            }
        }
        super.onResume();
    }

    @Override
    public void onStop () {
        if (player != null) {
            PlayerEntity playerEntity = player.getPlayerEntity();
            if (playerEntity != null) {
                playerEntity.stop();
            }
        }
        super.onStop();
    }

    @Override
    public void onDestroy () {
        if (player != null) {
            // Release runs in onDestroy, which Android calls after onDestroyView has already
            // released the controller's view.
            player.release();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        AudioPlayer2 audioPlayer = PlayerManager.getInstance().getPlayer();
        if (null != audioPlayer) {
            PlayerController controller = audioPlayer.getPlayerController();
            if (controller != null) {
                // The shared controller from the PlayerManager singleton releases the view tied to
                // this fragment's context.
                controller.releaseView(getContext());
            }
        }
        super.onDestroyView();
    }

    /** 任何位置都可以下滑视频页面 */
    @Override
    public boolean canSlideToClose() {
        // Video pages always allow slide-down close, whatever the player's state.
        return true;
    }

    @Override
    public String getStatExtra () {
        if (playerData == null) {
            return "";
        }

        // 视频ID
        String vid = playerData.getVid();
        if (TextUtils.isEmpty(vid)) {
            return "";
        }

        // The extra is the position PrefsCache holds for this video id, cast to long and sent as
        // text; for example, 42000 becomes "42000". Missing data or an empty id gives "".
        long position = (long) PrefsCache.get(vid);
        return String.valueOf(position);
    }
}
