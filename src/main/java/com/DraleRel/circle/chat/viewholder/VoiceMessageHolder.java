/*
 * Plays a voice message inside its chat row and keeps the play button, progress bar, elapsed
 * seconds and unread dot in step with the player. Binding resets the views and reads the duration
 * and local path from the audio attachment. Tapping the button starts or stops the holder's own
 * AudioPlayer, whose listener callbacks update the views. Starting a received message also marks
 * it read, both locally and through the message service.
 */
package com.DraleRel.circle.chat.viewholder;

import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.AppContextHolder;
import com.dralerel.wegoo.music.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.media.player.AudioPlayer;
import com.netease.nimlib.sdk.media.player.OnPlayListener;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class VoiceMessageHolder extends BaseMessageHolder implements View.OnLongClickListener {

    private ImageView playButton;
    private ProgressBar progressBar;
    private TextView durationView;
    private View readIndicator;
    private long playPosition;
    private long durationSeconds;

    private MessageItem messageItem;
    private String audioPath;

    private OnPlayListener playListener = new OnPlayListener() {
        @Override
        public void onPrepared() {
            playButton.setEnabled(true);
            // Seeks to playPosition, which onPlaying keeps current and only onCompletion and
            // binding reset to 0. Playback therefore resumes from the last reported position.
            player.seekTo((int) playPosition);

            StatEntity statEntity = new StatEntity(source);
            statEntity.setExtra(String.valueOf(durationSeconds));
            StatTracker.logStat("chat_click_playvoice", statEntity);
        }

        @Override
        public void onCompletion() {
            // Each end path (completion, interrupt, error) re-enables the button and restores the
            // idle icon. Completion also fills the bar, clears the position and shows the full
            // duration again.
            playButton.setEnabled(true);
            progressBar.setProgress(100);
            playPosition = 0;
            playButton.setImageResource(isMine ? R.drawable.m4 : R.drawable.m8);
            durationView.setText(durationSeconds + "’’");
        }

        @Override
        public void onInterrupt() {
            playButton.setEnabled(true);
            playButton.setImageResource(isMine ? R.drawable.m4 : R.drawable.m8);
        }

        @Override
        public void onError(String s) {
            playButton.setEnabled(true);
            progressBar.setProgress(0);
            playButton.setImageResource(isMine ? R.drawable.m4 : R.drawable.m8);
        }

        @Override
        public void onPlaying(long curPosition) {
            playPosition = curPosition;
            // Converts to float before dividing so the ratio is not truncated to 0. For example,
            // 1500 ms of a 6000 ms clip gives 25 percent, while the label shows whole seconds,
            // here 1.
            progressBar.setProgress((int) ((float) curPosition / player.getDuration() * 100));
            durationView.setText(curPosition / 1000 + "’’");
        }
    };

    /**
     * Must stay below playListener: field initializers run in textual order, so moving it up would
     * give the player a null listener.
     */
    private AudioPlayer player = new AudioPlayer(AppContextHolder.getApplicationContextSafe(), "", playListener);

    public VoiceMessageHolder(View itemView, boolean isMine) {
        super(itemView, isMine);
    }

    @Override
    public View createItemView(View convertView, ListItem item) {
        super.createItemView(convertView, item);
        if (item instanceof MessageItem) {
            MessageItem messageItem= (MessageItem) item;
            this.messageItem = messageItem;
            messageItem.adapter = position3;
            bindHeader(messageItem);

            IMMessage message = ((MessageItem) item).message;

            convertView.findViewById(R.id.a1v).setOnLongClickListener(this);

            readIndicator = convertView.findViewById(R.id.a0m);
            // The unread dot shows only on received messages whose status is not yet read.
            if (!isMine && message.getStatus() != MsgStatusEnum.read) {
                readIndicator.setVisibility(View.VISIBLE);
            } else {
                readIndicator.setVisibility(View.GONE);
            }

            playButton = (ImageView) convertView.findViewById(R.id.rd);
            playButton.setOnClickListener(this);
            progressBar = (ProgressBar) convertView.findViewById(R.id.rp);
            progressBar.setProgress(0);
            playPosition = 0;
            durationView = (TextView) convertView.findViewById(R.id.time);

            MsgAttachment attachment = message.getAttachment();
            if (attachment instanceof AudioAttachment) {
                AudioAttachment audioAttachment = (AudioAttachment) attachment;
                // The duration arrives in milliseconds and is truncated to whole seconds, so 4500
                // ms shows as 4.
                durationSeconds = audioAttachment.getDuration()/1000;
                durationView.setText(durationSeconds + "’’");
                audioPath = audioAttachment.getPath();
            }
        }
        return convertView;
    }

    @Override
    public void onItemClicked(View view) {
        // handle play in click
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rd:
                // Stops if this holder's player is running; otherwise plays the path read at the
                // last bind.
                if (player.isPlaying()) {
                    player.stop();
                    playButton.setImageResource(isMine ? R.drawable.m4 : R.drawable.m8);
                } else {
                    startPlay(audioPath);
                    playButton.setImageResource(isMine ? R.drawable.m3 : R.drawable.m7);
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    private void startPlay(String path) {
        player.setDataSource(path);
        player.start(AudioManager.STREAM_MUSIC);

        // Playing a received message counts as reading it: the status is set on the message, the
        // dot is hidden and the new status is saved through the message service.
        if (!isMine) {
            messageItem.message.setStatus(MsgStatusEnum.read);
            readIndicator.setVisibility(View.GONE);
            NIMClient.getService(MsgService.class).updateIMMessageStatus(messageItem.message);
        }

        // Stays disabled until a player callback re-enables it, so repeated taps cannot start
        // preparation again.
        playButton.setEnabled(false);
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.a1v:
                if (contentListener != null) {
                    contentListener.onContentAction(messageItem, userInfo.getName());
                }
                break;
        }

        // Returns true so the long press is consumed even when no listener is set.
        return true;
    }
}
