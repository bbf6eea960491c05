/*
 * Full-screen overlay that follows the player's state while it is not in portrait mode.
 * DralerelPlayer creates it once, passes it the shared PlayerView and subscribes it to player
 * events; bindVideo fills its control overlay and its cover. On start, end and buffering it hides
 * itself when the player is in portrait mode, and otherwise shows itself and updates the control
 * overlay. On progress and buffer end it only hides itself in portrait mode, and on buffer end it
 * otherwise switches the controls to loading.
 */
package com.DraleRel.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.DraleRel.supplier.player.PlayerListener;
import com.DraleRel.supplier.player.PlayerView;
import com.DraleRel.supplier.video.VideoInfo;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.music.R;

public class FullScreenView extends RelativeLayout implements PlayerListener {

    private PlayerNormal controlView;
    private SimpleDraweeView coverImage;
    private PlayerView player;

    public FullScreenView(Context context) {
        super(context);
    }

    public FullScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * The controls and the cover are looked up again on every call; with a null videoInfo, they
     * are found but left unchanged.
     */
    public void bindVideo(VideoInfo videoInfo, PlayerNormal.PlayerEventListener listener) {
        controlView = (PlayerNormal) findViewById(R.id.rg);
        if (controlView != null && videoInfo != null) {
            String duration = ScreenUtils
                    .formatSeconds(videoInfo.getDuration());
            controlView.setDurtion(duration);
            controlView.setEventListener(listener);
        }

        coverImage = (SimpleDraweeView) findViewById(R.id.a1_);
        if (coverImage != null && videoInfo != null) {
            String coverUrl = videoInfo.getCoverUrl();
            ImageLoader.loadImage(coverImage, coverUrl);
        }
    }

    /**
     * Without a player, the start, end and buffering events take the non-portrait branch and show
     * the overlay.
     */
    public void setPlayer(PlayerView player) {
        this.player = player;
    }

    @Override
    public void onPlayStart(boolean startAtBeginning) {
        // The cover is hidden on start and nothing in this class shows it again.
        if (coverImage != null) {
            coverImage.setVisibility(View.GONE);
        }
        if (player != null && player.isPortraitMode()){
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            if (controlView != null) {
                controlView.showLoading();
            }
        }
    }

    @Override
    public void onPlayPause() {
    }

    @Override
    public void onPlayResumed() {
    }

    @Override
    public void onPlayStop() {
    }

    @Override
    public void onPlayEnd() {
        if (player != null && player.isPortraitMode()){
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            if (controlView != null) {
                controlView.showPaused();
            }
        }
    }

    @Override
    public void onMaximize(boolean isMaximize) {
        
    }

    @Override
    public void onBuffering() {
        if (player != null && player.isPortraitMode()){
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            if (controlView != null) {
                controlView.showBuffering();
            }
        }
    }

    @Override
    public void onProgress(int pos) {
        // Progress can hide the overlay in portrait mode but never makes it visible.
        if (player != null && player.isPortraitMode()){
            setVisibility(GONE);
        }
    }

    @Override
    public void onBufferEnd() {
        if (player != null && player.isPortraitMode()){
            setVisibility(GONE);
        } else {
            // Buffer end leaves visibility unchanged outside portrait mode and only switches the
            // controls to the loading state.
            if (controlView != null) {
                controlView.showLoading();
            }
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

    }

    @Override
    public void onTimeUpdate(int currentTime, int totalTime) {

    }

    /**
     * Releases the control overlay; DralerelPlayer.release calls it.
     */
    public void resetControls() {
        if (controlView != null) {
            controlView.release();
        }
    }
}
