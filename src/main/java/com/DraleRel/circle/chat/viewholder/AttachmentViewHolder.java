/*
 * Binds a chat list row whose message carries an image or video file. The row shows a sized
 * thumbnail, a play button for video, and a circular progress display while the file is sending or
 * arriving. createItemView drives each bind: it stores the item, looks up and resets the child
 * views, picks a local image path with resolvePath, sets progress and play-button visibility with
 * updateTransferState, then sizes the thumbnail with measureThumbnail before loading it. Taps
 * build a viewable or playable path from the same attachment and hand off to Navigator. Long
 * presses report the item to the content listener only while no transfer is showing.
 */
package com.DraleRel.circle.chat.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.DraleRel.bean.video.LemonVideoItem;
import com.DraleRel.circle.chat.utils.MediaUtils;
import com.DraleRel.circle.chat.view.CircleProgressView;
import com.DraleRel.media2.Navigator;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.AppContextHolder;
import com.peldavo.gids.baselibs.utils.DisplayUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.music.R;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.io.File;

/**
 * 包含缩略图的基础viewholder
 * 图片、视频
 */

public class AttachmentViewHolder extends BaseMessageHolder implements View.OnLongClickListener {

    private View thumbnailContainer;
    private SimpleDraweeView thumbView;
    private View playButton;
    /**
     * Image path picked by resolvePath and loaded as the thumbnail. The image viewer and the video
     * item also reuse it as their thumbnail, so it must be set before any click is handled.
     */
    private String localPath;
    private View progressContainer;
    private CircleProgressView progressView;
    private TextView progressText;
    private View stateView;
    private TextView durationText;

    /**
     * Upper bounds for the thumbnail box, fixed at construction as fractions of the screen width.
     * For a 1080-pixel-wide screen they are 1080*221/360 = 663 and 1080*143/360 = 429.
     */
    private int maxWidth, maxHeight;
    /**
     * Item from the last createItemView. resolvePath, updateTransferState, the click handlers and
     * measureThumbnail all read the message from it, so none of them may run before a bind.
     */
    private MessageItem item3;


    public AttachmentViewHolder(View view, boolean showName) {
        super(view, showName);
        int screenWidth = ScreenUtils.getScreenWidth(AppContextHolder.getApplicationContextSafe());
        maxWidth = screenWidth * 221 / 360;
        maxHeight = screenWidth * 143 / 360;
    }

    @Override
    public View createItemView(View convertView, ListItem listItem) {
        super.createItemView(convertView, listItem);
        if (listItem instanceof MessageItem) {
            item3 = (MessageItem) listItem;
            bindHeader(item3);
            item3.adapter = position3;
            thumbnailContainer = convertView.findViewById(R.id.oq);
            thumbView = (SimpleDraweeView) convertView.findViewById(R.id.op);
            thumbView.setOnClickListener(this);
            thumbView.setOnLongClickListener(this);
            // Hidden first so a reused row does not keep the thumbnail, play button, progress or
            // state view of the message it showed before. The steps below turn on only what this
            // message needs.
            thumbView.setVisibility(View.GONE);
            playButton = convertView.findViewById(R.id.n_);
            playButton.setOnClickListener(this);
            playButton.setOnLongClickListener(this);
            playButton.setVisibility(View.GONE);
            progressContainer = convertView.findViewById(R.id.ob);
            progressContainer.setVisibility(View.GONE);
            progressView = (CircleProgressView) convertView.findViewById(R.id.rp);
            progressText = (TextView) convertView.findViewById(R.id.zv);
            stateView = convertView.findViewById(R.id.it);
            stateView.setVisibility(View.GONE);
            durationText = (TextView) convertView.findViewById(R.id.zi);
            // resolvePath must run before updateTransferState. resolvePath may show the play
            // button for a video, and updateTransferState hides it again while the file is still
            // sending or arriving.
            resolvePath();
            updateTransferState();
            // With an empty path the thumbnail stays hidden and the container's layout size is
            // left unchanged.
            if (!TextUtils.isEmpty(localPath)) {
                // The size is computed once, so the container and the image request use the same
                // scaled width and height.
                int[] imageSize = measureThumbnail(localPath);
                thumbnailContainer.getLayoutParams().width = imageSize[0];
                thumbnailContainer.getLayoutParams().height = imageSize[1];
                thumbView.setVisibility(View.VISIBLE);
                loadImage(thumbView, localPath, imageSize[0], imageSize[1]);
            } else {
                thumbView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Path order: the original file when isMine is set, then the thumbnail path. An image with
     * neither falls back to the attachment path, and a video falls back to getThumbPathForSave.
     * The cast assumes a FileAttachment and throws otherwise. The result may still be empty, which
     * createItemView treats as no thumbnail.
     */
    private void resolvePath() {
        localPath = "";
        FileAttachment attachment = (FileAttachment) item3.message.getAttachment();
        if (isMine) { //直接发送的原始文件
            localPath = attachment.getPath();
        }
        if (TextUtils.isEmpty(localPath)) { //接收下载的文件
            localPath = attachment.getThumbPath(); //路径优先级，原始图>缩略图
        }
        switch (item3.message.getMsgType()) {
            case image:
                if ((attachment instanceof ImageAttachment) && TextUtils.isEmpty(localPath)) {
                    localPath = attachment.getPath();
                }
                break;
            case video:
                if (attachment instanceof VideoAttachment) {
                    playButton.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(localPath)) {
                        localPath = attachment.getThumbPathForSave();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the progress circle and hides play while the message status is sending, or while an
     * incoming message's attachment is transferring. The label uses the item's position field, so
     * 42 shows "42%". Otherwise progress is hidden and a video gets its play button back.
     */
    private void updateTransferState() {
        if (item3.message.getStatus() == MsgStatusEnum.sending
                || (item3.message.getDirect() == MsgDirectionEnum.In
                && item3.message.getAttachStatus() == AttachStatusEnum.transferring)) {
            progressContainer.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
            progressView.setProgress(item3.position);
            progressText.setText(String.valueOf(item3.position) + "%");
        } else {
            progressContainer.setVisibility(View.GONE);
            if (item3.message.getMsgType() == MsgTypeEnum.video) {
                playButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onItemClicked(View view) {

    }

    @Override
    public void onClick(View v) {
        // Navigator is only called with an Activity context; a tap from any other context is
        // ignored.
        if (!(v.getContext() instanceof Activity)) {
            return;
        }
        // The target path is the original file for isMine messages, otherwise or when that is
        // empty the remote URL. When both are empty the tap goes to the base class instead.
        String path = "";
        FileAttachment file = (FileAttachment) item3.message.getAttachment();
        if (isMine) { //直接发送的原始文件
            path = file.getPath();
        }
        if (TextUtils.isEmpty(path)) { //接收下载的文件
            path = file.getUrl();
        }
        if (TextUtils.isEmpty(path)) {
            super.onClick(v);
            return;
        }
        LemonVideoItem item;
        switch (v.getId()) {
            // A thumbnail tap opens an image with both the full path and localPath. For video it
            // starts playback and logs a "chat_click_playvid" event whose extra is the duration in
            // whole seconds.
            case R.id.op:
                switch (item3.message.getMsgType()) {
                    case image:  //查看大图
                        Navigator.openImageWithCaption(v.getContext(), path, localPath);
                        break;
                    case video: //play video
                        item = toVideoItem((VideoAttachment) file);
                        Navigator.openVideo(v.getContext(), item);
                        StatEntity entity = new StatEntity(source);
                        entity.setExtra(String.valueOf(item.duration));
                        StatTracker.logStat("chat_click_playvid", entity);
                        break;
                    default:
                        break;
                }
                break;
            // The play button always builds a video item without logging the stat event; the cast
            // throws if the attachment is not a VideoAttachment.
            case R.id.n_:
                item = toVideoItem((VideoAttachment) file);
                Navigator.openVideo(v.getContext(), item);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Duration turns milliseconds into whole seconds by truncation, so 65400 becomes 65. The
     * thumbnail reuses localPath and the message UUID becomes the id. The URL follows the same
     * original-file-then-remote order as onClick.
     */
    private LemonVideoItem toVideoItem(VideoAttachment attachment) {
        LemonVideoItem item = new LemonVideoItem();
        item.duration = (int) (attachment.getDuration() / 1000);
        item.thumbPath = localPath;
        String path = "";
        if (isMine) { //直接发送的原始文件
            path = attachment.getPath();
        }
        if (TextUtils.isEmpty(path)) { //接收下载的文件
            path = attachment.getUrl();
        }
        item.title = attachment.getDisplayName();
        item.id = item3.message.getUuid();
        item.url = path;
        return item;
    }

    /**
     * Reads the size from the file and, when either side is zero, uses the width and height stored
     * in the attachment. A rotation other than 0 or 180 swaps the sides before scaling into
     * maxWidth by maxHeight, so a 4000x3000 image with EXIF rotation 90 is scaled as 3000x4000.
     * With no positive size, including for other message types, a 221x143 dp box is returned.
     */
    private int[] measureThumbnail(String path) {
        int width = 0, height = 0;
        int orientation = 0;
        switch (item3.message.getMsgType()) {
            case image:
                int[] imageSize = MediaUtils.getImageSize(new File(path));
                width = imageSize[0];
                height = imageSize[1];
                orientation = MediaUtils.getExifRotation(path);
                if (width == 0 || height == 0) { //返回的0，通过其他途径获取
                    ImageAttachment attachment = (ImageAttachment) item3.message.getAttachment();
                    width = attachment.getWidth();
                    height = attachment.getHeight();
                }
                break;
            case video:
                int[] videoSize = MediaUtils.getVideoSize(path);
                width = videoSize[0];
                height = videoSize[1];
                // For video the third element of the size array is used as the rotation.
                orientation = videoSize[2];
                if (width == 0 || height == 0) {
                    VideoAttachment attachment = (VideoAttachment) item3.message.getAttachment();
                    width = attachment.getWidth();
                    height = attachment.getHeight();
                }
                break;
            default:
                break;
        }
        if (width > 0 && height > 0) {
            if ((orientation != 0) && (orientation != 180)) {
                return MediaUtils.computeScaledSize(height, width, maxWidth, maxHeight);
            }
            return MediaUtils.computeScaledSize(width, height, maxWidth, maxHeight);
        }
        return new int[]{DisplayUtils.dpToPx(AppContextHolder.getApplicationContextSafe(), 221),
                DisplayUtils.dpToPx(AppContextHolder.getApplicationContextSafe(), 143)};
    }

    /**
     * Acts only on the thumbnail and the play button, and only when neither the progress container
     * nor the state view is visible. It returns true for every view, so each long press is
     * consumed and no click follows it.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.op:
            case R.id.n_:
                if (progressContainer.getVisibility() != View.VISIBLE && stateView.getVisibility() != View.VISIBLE) {
                    if (contentListener != null) {
                        contentListener.onContentAction(item3, userInfo.getName());
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }
}
