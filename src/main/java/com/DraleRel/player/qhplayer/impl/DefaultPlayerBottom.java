/*
 * Drives a player's bottom control bar. After inflation it looks up the mute, play, fullscreen,
 * seek bar and time views, any of which may be absent, and forwards clicks and seeks to the
 * PlayerEntity given through setPlayerEntity. The seek bar uses a fixed 0–1000 scale:
 * updateProgress maps the playback position onto it, and a finished drag maps it back to a
 * position that is sent to seekTo and stored in PrefsCache under the video id. While a drag is in
 * progress, the seeking flag makes updateProgress skip, so playback ticks do not move the thumb
 * under the user's finger.
 */
package com.DraleRel.player.qhplayer.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.DraleRel.player.qhplayer.PrefsCache;
import com.DraleRel.player.qhplayer.ResourceIds;
import com.DraleRel.supplier.player.PlayerEntity;
import com.DraleRel.supplier.video.VideoInfo;
import com.peldavo.gids.baselibs.utils.ScreenUtils;

public class DefaultPlayerBottom extends RelativeLayout implements View.OnClickListener {
    private ImageView muteButton;
    private ImageView fullscreenButton;
    private ImageView playButton;

    private SeekBar seekBar;
    /**
     * Holds the duration last taken from setVideo or updateProgress; the drag-end seek and
     * resetProgress read it.
     */
    private int duration;
    private TextView currentTimeText;
    private TextView endTimeText;

    private VideoInfo video;
    private PlayerEntity playerController;


    public DefaultPlayerBottom(Context context) {
        this(context, null);
    }

    public DefaultPlayerBottom(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultPlayerBottom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        muteButton = (ImageView) findViewById(ResourceIds.ViewIds.app_video_mute);
        if (muteButton != null) {
            muteButton.setOnClickListener(this);
            // The mute button is wired for clicks but hidden right after lookup.
            muteButton.setVisibility(GONE);
        }
        playButton = (ImageView) findViewById(ResourceIds.ViewIds.img_play_state);
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }
        seekBar = (SeekBar)findViewById(ResourceIds.ViewIds.app_video_seekBar);
        if (seekBar != null) {
            initSeekBar();
        }
        fullscreenButton = (ImageView) findViewById(ResourceIds.ViewIds.view_jky_player_fullscreen);
        if (fullscreenButton != null) {
            fullscreenButton.setOnClickListener(this);
        }

        currentTimeText = (TextView)findViewById(ResourceIds.ViewIds.app_video_currentTime);
        endTimeText = (TextView)findViewById(ResourceIds.ViewIds.app_video_endTime);
    }

    public void setPlayerEntity(final PlayerEntity _player){
        playerController = _player;
    }

    public void setVideo(final VideoInfo video) {
        this.video = video;
        // setVideo must run before the user drags the seek bar, because the listener reads video
        // for its duration and id.
        duration = video.getDuration();

    }
    public void updateFullscreenIcon(boolean isFullscreen ){
        if (fullscreenButton != null){
            fullscreenButton.setVisibility(VISIBLE);
            fullscreenButton.setImageResource(isFullscreen ? ResourceIds.DrawableIds.ic_not_fullscreen : ResourceIds.DrawableIds.ic_enlarge);
        }
    }

    private int getSeekBarThumOffset(){
        return ScreenUtils.dp2px(8.0F);
    }

    /**
     * True between onStartTrackingTouch and onStopTrackingTouch.
     */
    private boolean seeking;

    private void initSeekBar(){
        if (seekBar != null){
            seekBar.setClickable(true);
            // Progress runs from 0 to 1000, so each step is a thousandth of the duration.
            seekBar.setMax(1000);

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags update the time label here; setProgress calls from
                    // updateProgress arrive with fromUser false.
                    if (fromUser){
                        // Progress is capped at 990, so a drag to the end maps to 99% of the
                        // duration; for example, 1000 on a duration of 60000 gives 990 × 60000 /
                        // 1000 = 59400.
                        int clamped = Math.min(progress, 990);
                        int position = (int)(clamped * video.getDuration() * 1.0 / 1000);
                        String desc = ScreenUtils.formatDuration(position);
                        if (currentTimeText != null)
                            currentTimeText.setText(desc);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    seeking = true;
                    seekBar.setThumbOffset(getSeekBarThumOffset());
                    // The thumb drawable switches to the pressed image for the drag and back to
                    // the normal one when it ends.
                    seekBar.setThumb(getResources().getDrawable(ResourceIds.DrawableIds.ic_thumb_pressed));
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    seeking = false;
                    seekBar.setThumbOffset(getSeekBarThumOffset());
                    seekBar.setThumb(getResources().getDrawable(ResourceIds.DrawableIds.ic_thumb_normal2));
                    int progress = seekBar.getProgress();
                    int clamped = Math.min(progress, 990);
                    // The 1.0 factor makes the product floating point, so clamped × duration
                    // cannot overflow int before the division by 1000.
                    int position = (int)(clamped * 1.0 * duration / 1000);
                    if (playerController != null)
                        playerController.seekTo(position);
                    // The chosen position is saved per video id even when no player is set.
                    PrefsCache.put(video.getId(), position);
                }
            });
        }
    }

    public void updateProgress(long position, long duration, int percent){
        if (seeking)
            return;
        if (seekBar != null) {
            // A zero or negative duration, or a position past it, leaves the primary progress
            // untouched; for example, position 30000 of 120000 gives 30000 × 1000 / 120000 = 250.
            if (duration > 0 && position <= duration) {
                long value = position * 1000 / duration;
                // The current-time label is rewritten only when the bar value actually changes,
                // which is about once per thousandth of the duration.
                if ((int)value != seekBar.getProgress()) {
                    seekBar.setProgress((int) value);

                    if (currentTimeText != null) {
                        String currentTime = ScreenUtils.formatDuration((int)(position / 1000));
                        currentTimeText.setText(currentTime);
                    }
                }
            }

            int secondplat = seekBar.getSecondaryProgress();
            if (secondplat != percent){
                seekBar.setSecondaryProgress(percent);
            }
        }
        // This block runs even when the seek bar is absent, and the long duration is narrowed to
        // int for storage.
        if (this.duration != duration){
            this.duration = (int) duration;
            if (endTimeText != null) {
                String endTime = ScreenUtils.formatDuration((int)(duration / 1000));
                endTimeText.setText(endTime);
            }
        }
    }

    public void resetProgress() {
        if (seekBar != null) {
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);
        }

        if (currentTimeText != null) {
            currentTimeText.setText(ScreenUtils.formatDuration(0));
        }

        // The end-time label is refreshed only once a positive duration is known.
        if (endTimeText != null && duration > 0) {
            endTimeText.setText(ScreenUtils.formatDuration(duration));
        }
    }

    public void updatePlayState(boolean isPlaying) {
        if (isPlaying)
            playButton.setImageResource(ResourceIds.DrawableIds.small_pause);
        else
            playButton.setImageResource(ResourceIds.DrawableIds.small_play);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            if (v == playButton) {

                if (playerController != null) {
                    boolean isPlaying = playerController.isPlaying();
                    if (isPlaying)
                        playerController.pause();
                    else
                        playerController.resume();
                    // The icon is set from the state before the toggle, inverted, rather than by
                    // asking the player again.
                    updatePlayState(!isPlaying);
                }
            }
            else if (v == muteButton) {
                if (playerController != null) {
                    boolean isBlockSound = playerController.isMute();
                    playerController.setMute(!isBlockSound);
                    // isBlockSound is the state before the toggle: muted before means unmuted now
                    // and the mute_off icon, and the reverse.
                    int resId = isBlockSound ? ResourceIds.DrawableIds.mute_off : ResourceIds.DrawableIds.mute_on;
                    muteButton.setImageResource(resId);
                }
            }
            else if (v == fullscreenButton) {
                if (playerController != null) {
                    playerController.toggleFullscreen();
                }
            }
        }
    }


}
