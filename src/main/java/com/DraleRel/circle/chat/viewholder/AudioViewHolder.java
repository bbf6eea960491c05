/*
 * Plays the voice clip of a quoted message inside a reply row, with a toggle button, a progress
 * bar and an elapsed-seconds label. bind attaches the views and reads the clip's path and length.
 * Each tap either stops playback or starts it from that path, and the OnPlayListener callbacks
 * re-enable the button, update progress and restore the idle icon. clear stops playback and hides
 * the container when the row is rebound.
 */
package com.DraleRel.circle.chat.viewholder;

import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldavo.gids.baselibs.utils.AppContextHolder;
import com.dralerel.wegoo.music.R;
import com.netease.nimlib.sdk.media.player.AudioPlayer;
import com.netease.nimlib.sdk.media.player.OnPlayListener;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 音频
 */

public class AudioViewHolder implements View.OnClickListener {

    private AudioPlayer player;
    private String localPath;
    /**
     * Last reported position in milliseconds. onPrepared seeks to it, so starting after a stop
     * resumes there; onCompletion resets it to 0, so a finished clip restarts from the beginning.
     */
    private long playedMs;
    private View container;
    private ImageView playButton;
    private ProgressBar progressBar;
    private TextView durationText;

    /**
     * The prepared, completion, interrupt and error callbacks each re-enable the button that play
     * disabled.
     */
    private OnPlayListener playListener = new OnPlayListener() {
        @Override
        public void onPrepared() {
            playButton.setEnabled(true);
            player.seekTo((int) playedMs); //播放进度
        }

        @Override
        public void onCompletion() {
            playButton.setEnabled(true);
            progressBar.setProgress(100);
            playedMs = 0;
            playButton.setImageResource(R.drawable.m4);
        }

        @Override
        public void onInterrupt() {
            playButton.setEnabled(true);
            playButton.setImageResource(R.drawable.m4);
        }

        @Override
        public void onError(String s) {
            playButton.setEnabled(true);
            progressBar.setProgress(0);
            playButton.setImageResource(R.drawable.m4);
        }

        @Override
        public void onPlaying(long curPosition) {
            playedMs = curPosition;
            //播放进度
            progressBar.setProgress((int) ((float) curPosition / (float) player.getDuration() * 100));
            // Integer division shows whole elapsed seconds, so 1500 ms shows as 1.
            durationText.setText(curPosition / 1000 + "’’");
        }
    };

    public AudioViewHolder() {
        player = new AudioPlayer(AppContextHolder.getApplicationContextSafe(), "", playListener);
    }

    public void bind(View view, IMMessage reply) {
        container = view.findViewById(R.id.a1u);
        container.setVisibility(View.VISIBLE);
        playButton = (ImageView) view.findViewById(R.id.rd);
        playButton.setOnClickListener(this);
        progressBar = (ProgressBar) view.findViewById(R.id.rp);
        progressBar.setProgress(0);
        durationText = (TextView) view.findViewById(R.id.time);
        if (reply.getAttachment() instanceof AudioAttachment) {
            AudioAttachment attachment = (AudioAttachment) reply.getAttachment();
            // The length shows in whole seconds, so a 3500 ms clip shows 3. localPath is set only
            // for an AudioAttachment.
            durationText.setText(attachment.getDuration() / 1000 + "’’");
            localPath = attachment.getPath();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rd:
                if (player.isPlaying()) {
                    player.stop();
                    playButton.setImageResource(R.drawable.m4);
                } else {
                    play(localPath);
                    playButton.setImageResource(R.drawable.m3);
                }
                break;
            default:
                break;
        }
    }

    private void play(String audioPath) {
        player.setDataSource(audioPath);
        player.start(AudioManager.STREAM_MUSIC);
        // Stays disabled until the listener reports prepared, completion, interruption or an
        // error.
        playButton.setEnabled(false);
    }

    public void clear() {
        if (player.isPlaying()) {
            player.stop();
        }
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }
}
