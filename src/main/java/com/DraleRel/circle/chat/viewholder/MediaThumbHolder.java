/*
 * Shows the image or video of a quoted message inside a reply row as a sized thumbnail, with a
 * play button over video. bind stores the message and finds the views, then picks a local image
 * path with resolvePath, sizes it with measureThumbnail and loads it with loadThumbnail. Clicks
 * build an original-file-or-URL path and open the image viewer or video player through Navigator.
 * Direction comes from the message itself through isOutgoing, and no transfer progress is shown.
 * clear hides both views when the row switches to another content type.
 */
package com.DraleRel.circle.chat.viewholder;

import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.DraleRel.bean.video.LemonVideoItem;
import com.DraleRel.circle.chat.utils.MediaUtils;
import com.DraleRel.media2.Navigator;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.AppContextHolder;
import com.peldavo.gids.baselibs.utils.DisplayUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.music.R;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

/**
 * 包含缩略图的消息内容
 * 图片、视频
 */

public class MediaThumbHolder implements View.OnClickListener {

    private SimpleDraweeView thumbView;
    private View playButton;
    private String localPath;

    /**
     * Thumbnail bounds taken from the screen width at construction. A 720-pixel screen gives
     * 720*221/360 = 442 and 720*143/360 = 286.
     */
    private int maxWidth, maxHeight;
    private IMMessage message;

    public MediaThumbHolder() {
        int screenWidth = ScreenUtils.getScreenWidth(AppContextHolder.getApplicationContextSafe());
        maxWidth = screenWidth * 221 / 360;
        maxHeight = screenWidth * 143 / 360;
    }

    public void bind(View view, IMMessage message) {
        this.message = message;
        thumbView = (SimpleDraweeView) view.findViewById(R.id.sr);
        thumbView.setOnClickListener(this);
        playButton = view.findViewById(R.id.n_);
        playButton.setOnClickListener(this);
        // Hidden up front so a video button from an earlier bind does not linger; resolvePath and
        // the block below turn it back on for video.
        playButton.setVisibility(View.GONE);

        resolvePath();
        // With an empty path the thumbnail is not made visible and nothing is loaded.
        if (!TextUtils.isEmpty(localPath)) {
            thumbView.setVisibility(View.VISIBLE);
            int[] imageSize = measureThumbnail(localPath);
            thumbView.getLayoutParams().width = imageSize[0];
            thumbView.getLayoutParams().height = imageSize[1];
            loadThumbnail(localPath, imageSize[0], imageSize[1]);
            // The play button gets the same width and height as the thumbnail.
            if (message.getAttachment() instanceof VideoAttachment) {
                playButton.setVisibility(View.VISIBLE);
                playButton.getLayoutParams().width = imageSize[0];
                playButton.getLayoutParams().height = imageSize[1];
            }
        }
    }

    /**
     * Path order: the original file for outgoing messages, then the thumbnail path, then the file
     * path for an image or getThumbPathForSave for a video. The attachment must be a
     * FileAttachment or the cast throws.
     */
    private void resolvePath() {
        localPath = "";
        FileAttachment attachment = (FileAttachment) message.getAttachment();
        if (isOutgoing(message)) { //直接发送的原始文件
            localPath = attachment.getPath();
        }
        if (TextUtils.isEmpty(localPath)) { //接收下载的文件
            localPath = attachment.getThumbPath(); //路径优先级，原始图>缩略图
        }
        switch (message.getMsgType()) {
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
     * Reads the size from the file and falls back to the attachment's stored width and height when
     * either is zero. A rotation other than 0 or 180 swaps the sides before scaling into maxWidth
     * by maxHeight. A 1920x1080 video reporting rotation 90 is scaled as 1080x1920. With no
     * positive size it returns a 221x143 dp box.
     */
    private int[] measureThumbnail(String path) {
        int width = 0, height = 0;
        int orientation = 0;
        switch (message.getMsgType()) {
            case image:
                int[] imageSize = MediaUtils.getImageSize(new File(path));
                width = imageSize[0];
                height = imageSize[1];
                orientation = MediaUtils.getExifRotation(path);
                if (width == 0 || height == 0) { //返回的0，通过其他途径获取
                    ImageAttachment attachment = (ImageAttachment) message.getAttachment();
                    width = attachment.getWidth();
                    height = attachment.getHeight();
                }
                break;
            case video:
                int[] videoSize = MediaUtils.getVideoSize(path);
                width = videoSize[0];
                height = videoSize[1];
                orientation = videoSize[2];
                if (width == 0 || height == 0) {
                    VideoAttachment attachment = (VideoAttachment) message.getAttachment();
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
     * Paths under the external storage root are loaded as local files resized to the box; any
     * other string goes to loadImageWithSize. An empty path loads nothing.
     */
    private void loadThumbnail(String thumbUrl, int width, int height) {
        if (TextUtils.isEmpty(thumbUrl)) {
            return;
        }
        if (thumbUrl.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            ImageLoader.loadFileImageResized(thumbView, width, height, thumbUrl, 0);
        } else {
            ImageLoader.loadImageWithSize(thumbView, thumbUrl, width, height);
        }
    }

    @Override
    public void onClick(View v) {
        // Outgoing messages open their original file; otherwise, or when that is empty, the remote
        // URL is used. With neither, the tap is ignored.
        String path = "";
        FileAttachment file = (FileAttachment) message.getAttachment();
        if (isOutgoing(message)) { //直接发送的原始文件
            path = file.getPath();
        }
        if (TextUtils.isEmpty(path)) { //接收下载的文件
            path = file.getUrl();
        }
        if (TextUtils.isEmpty(path)) {
            return;
        }
        LemonVideoItem item;
        switch (v.getId()) {
            case R.id.sr:
                switch (message.getMsgType()) {
                    case image:  //查看大图
                        // Images open with only the full path, without the thumbnail path.
                        Navigator.openImage(v.getContext(), path);
                        break;
                    case video: //play video
                        item = toVideoItem((VideoAttachment) file);
                        Navigator.openVideo(v.getContext(), item);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.n_:
                // The cast assumes a VideoAttachment, the only kind for which the play button is
                // made visible.
                item = toVideoItem((VideoAttachment) file);
                Navigator.openVideo(v.getContext(), item);
                break;
            default:
                break;
        }
    }

    /**
     * Duration turns milliseconds into whole seconds by truncation, so 9999 becomes 9. The
     * thumbnail reuses localPath and the id is the message UUID.
     */
    private LemonVideoItem toVideoItem(VideoAttachment attachment) {
        LemonVideoItem item = new LemonVideoItem();
        item.duration = (int) (attachment.getDuration() / 1000);
        item.thumbPath = localPath;
        String path = "";
        if (isOutgoing(message)) { //直接发送的原始文件
            path = attachment.getPath();
        }
        if (TextUtils.isEmpty(path)) { //接收下载的文件
            path = attachment.getUrl();
        }
        item.title = attachment.getDisplayName();
        item.id = message.getUuid();
        item.url = path;
        return item;
    }

    /**
     * The null checks allow clear to be called before any bind.
     */
    public void clear() {
        if (thumbView != null) {
            thumbView.setVisibility(View.GONE);
        }
        if (playButton != null) {
            playButton.setVisibility(View.GONE);
        }
    }

    /**
     * Only the Out direction counts as outgoing; every other direction returns false.
     */
    private boolean isOutgoing(IMMessage message) {
        boolean isOutgoing = false;
        switch (message.getDirect()) {
            case Out:
                isOutgoing = true;
                break;
            default:
                break;
        }
        return isOutgoing;
    }
}
