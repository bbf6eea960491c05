/*
 * Shows a progress dialog while a feed item's media is made ready as a local file, then hands that
 * file to WhatsApp or Facebook. The dialog is built with chained setters, and the work starts when
 * the dialog is created. Video is fetched through the shared player, and its buffering progress
 * drives the bar. GIFs and pictures are copied on a worker thread and then posted back to the UI
 * thread. Each path ends in ShareDelegate, which shares and dismisses the dialog. A success report
 * then logs a stat, records the share on the server and broadcasts the new share count.
 */
package com.DraleRel.share.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.config.PictureStorage;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.home.bean.News.GifResouce;
import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.home.bean.News.PicsResouce;
import com.DraleRel.media2.AppConfig;
import com.DraleRel.media2.DetailNavigator;
import com.DraleRel.playback.PlayerManager;
import com.DraleRel.reciver.FeedUpdataRecevier;
import com.DraleRel.share.ShareCallback;
import com.DraleRel.share.ShareHelper;
import com.DraleRel.share.feed.ShareListener;
import com.DraleRel.share.model.FacebookShareItem;
import com.DraleRel.share.model.ShareReport;
import com.DraleRel.share.model.WhatsAppShareItem;
import com.DraleRel.share.platform.SharePlatform;
import com.DraleRel.share.remote.ShareLinkLoader;
import com.DraleRel.supplier.callback.PlaybackCallback;
import com.DraleRel.supplier.player.AudioPlayer2;
import com.DraleRel.supplier.video.VideoInfo;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.AppContextHolder;
import com.peldavo.gids.baselibs.utils.BitmapUtils2;
import com.peldavo.gids.baselibs.utils.FileUtils2;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.peldavo.gids.baselibs.utils.thread.ThreadPool;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.music.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FeedShareDialog extends Dialog implements View.OnClickListener{

    /**
     * Called only after the server has recorded a WhatsApp share, and then with an empty path
     * list.
     */
    public ShareListener shareListener;
    private NewsFeedItem feedItem;
    /**
     * Supplies the label for stat events; a null report gives an empty label.
     */
    private ShareReport report;
    private Context context;
    private String TAG = "FeedShareDialog";
    private View loadingView;
    private ProgressBar progressBar;
    private TextView progressText, cancelButton;
    /**
     * WhatsApp unless setPlatform is given a non-null value.
     */
    private SharePlatform platform = SharePlatform.WHATS_APP;
    private SimpleDraweeView coverImage;
    private VideoInfo video;
    /**
     * Set when media preparation starts, by the player's onStart or by the worker task;
     * reportShareSuccess subtracts it from the current time.
     */
    private long startTime = 0;
    /**
     * Set by the cancel button and read on the UI thread, so a GIF or picture that finishes after
     * a cancel is not shared.
     */
    private boolean cancelled = false;

    public FeedShareDialog(Context context){
        super(context, R.style.l2);
        this.context = context;
    }

    /**
     * The setters return this for chaining, and they must be called before the dialog is shown,
     * because onCreate reads these fields.
     */
    public FeedShareDialog setFeedItem(NewsFeedItem feedItem) {
        this.feedItem = feedItem;
        return this;
    }

    public FeedShareDialog setReport(ShareReport report){
        this.report = report;

        return this;
    }

    public FeedShareDialog setShareListener(ShareListener listener){
        this.shareListener = listener;

        return this;
    }

    public FeedShareDialog setPlatform(SharePlatform platform){
        // A null platform keeps the current value.
        if(platform != null)
            this.platform = platform;

        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be in place before loadContent, because bindViews looks up its views by
        // id.
        setContentView(R.layout.fi);

        loadContent();
    }

    /**
     * Picks the preparation path from the item type and always returns null. An item with no type,
     * or no item, closes the dialog at once.
     */
    public View loadContent(){

        bindViews();

        if(feedItem != null && feedItem.getItemType() != null){
            HomeItemType type = feedItem.getItemType();
            if(type == HomeItemType.TYPE_VIDEO){
                video = DetailNavigator.toVideoInfo(feedItem);
                playVideo();
            }else if(type == HomeItemType.TYPE_GIF){
                // Copying a GIF or picture reports no progress, so the bar is set to 99% straight
                // away.
                showFinishingProgress();
                shareGif();
            }else{
                showFinishingProgress();
                sharePics();
            }
        }else{
            dismissDialog();
        }

        return null;
    }

    private void showFinishingProgress(){
        progressBar.setProgress(99);
        progressText.setText("99%");
    }

    /**
     * Plays the item through the shared player so that playerListener gets buffering and
     * completion events. If there is no player, nothing starts.
     */
    private void playVideo(){
        //视频缓冲监听
        AudioPlayer2 avplayer = PlayerManager.getInstance().getPlayer();

        if(avplayer == null) return;

        String referrer = AppConfig.getAppName();
        avplayer.play(video, referrer, playerListener);
    }

    /**
     * Receives the player's events for the video being prepared. onComplete and onError both close
     * the dialog.
     */
    private PlaybackCallback playerListener = new PlaybackCallback(){
        @Override
        public void onStart(String url) {
            super.onStart(url);
            startTime = System.currentTimeMillis();
        }

        @Override
        public void onProgress(final String url, final long bufferSize, final long segmentTotal, final double downloadRate) {
            super.onProgress(url, bufferSize, segmentTotal, downloadRate);

            // The buffered share becomes a whole percent in long arithmetic. For example,
            // bufferSize 3 and segmentTotal 4 give 300 / 4 = 75.
            int progress = (int) (bufferSize * 100 / segmentTotal);
            progressBar.setProgress(progress);
            progressText.setText(progress + "%");
        }

        @Override
        public void onComplete(String url, final String videoPath) {
            // The downloaded file becomes a one-item path list for ShareDelegate.
            super.onComplete(url, videoPath);

            List<String> playPaths = new ArrayList<>();
            playPaths.add(videoPath);
            new ShareDelegate().onDownloadComplete(feedItem, playPaths);
            dismissDialog();
        }

        @Override
        public void onError(String url, int errorType, String errMsg) {
            super.onError(url, errorType, errMsg);
            // Shows the string resource as a long toast, then closes the dialog.
            ToastUtils.showLong(getContext(), getContext().getResources().getString(R.string.lu));
            dismissDialog();
        }
    };

    /**
     * Copies the cached GIF to a new file and shares that copy. Nothing is done if the item has no
     * GIF source.
     */
    private void shareGif(){
        final GifResouce gifResouce = feedItem.gif;

        if(gifResouce == null || TextUtils.isEmpty(gifResouce.src))
            return;

        ThreadPool.getInstance().execute(new Runnable(){
            @Override
            public void run() {
                // Written on the worker thread, before the file work begins.
                startTime = System.currentTimeMillis();

                File file = ImageLoader.getCachedFile(gifResouce.src);
                // If the GIF is not in the image cache, nothing is shared and no UI work is
                // posted.
                if (file == null) return;

                final String gifPath = PictureStorage.createPicturePath(gifResouce.src, ".gif");
                FileUtils2.copyFile(file.getAbsolutePath(), gifPath);

                // The share and dismiss run on the UI thread, because they touch the dialog.
                TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run(){
                        if(cancelled) return;
                        List<String> paths = new ArrayList<>();
                        paths.add(gifPath);
                        new ShareDelegate().onDownloadComplete(feedItem, paths);
                        dismissDialog();
                    }
                });
            }
        });
    }

    /**
     * Shares only the first picture. It is decoded to a bitmap and saved as a JPEG file.
     */
    private void sharePics(){
        final PicsResouce picsResouce = feedItem.pics;

        if(picsResouce == null || picsResouce.src == null || picsResouce.src.size() <= 0)
            return;

        ThreadPool.getInstance().execute(new Runnable(){
            @Override
            public void run() {
                startTime = System.currentTimeMillis();

                String picSrc = picsResouce.src.get(0);
                Bitmap bitmap = ImageLoader.loadBitmap(picSrc);
                // If the bitmap cannot be loaded, no UI work is posted.
                if (bitmap != null) {
                    final String picturePath = PictureStorage.createPicturePath(picSrc, ".jpg");
                    BitmapUtils2.saveBitmap(bitmap, picturePath);
                    TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(cancelled) return;
                            List<String> paths = new ArrayList<>();
                            paths.add(picturePath);
                            new ShareDelegate().onDownloadComplete(feedItem, paths);
                            dismissDialog();
                        }
                    });
                }
            }
        });
    }

    /**
     * Turns the prepared file paths into a share for the chosen platform. A null item or null path
     * list does nothing.
     */
    private class ShareDelegate implements ShareListener{
        @Override
        public void onDownloadComplete(NewsFeedItem item, List<String> paths) {
            if(item == null || paths == null)
                return;

            if(platform == SharePlatform.WHATS_APP){
                // WhatsApp uses only the first path, so an empty list stops here, before any
                // success report.
                if(paths.size() < 1)
                    return;

                ShareHelper.shareToWhatsApp(getContext(), new WhatsAppShareItem(buildShareText(getContext(), item.title, item.share_url), paths.get(0)));
            }else if(platform == SharePlatform.FACEBOOK){
                FacebookShareItem shareItem = null;
                // A Facebook video uses the first path. Any other type shares every path as
                // photos. share_url is used as the text in both cases.
                if(item.getItemType() == HomeItemType.TYPE_VIDEO){
                    if(paths.size() > 0)
                        shareItem = FacebookShareItem.toVideo(item.share_url, paths.get(0));
                }else{
                    shareItem = FacebookShareItem.toPhoto(item.share_url, paths);
                }
                // The Facebook success report waits for the share callback.
                ShareHelper.shareToFacebook(context, shareItem, new ShareCallback(){
                    @Override
                    public void onComplete() {
                        reportShareSuccess();
                    }
                });
            }

            // WhatsApp success is reported as soon as the share has been handed off, without
            // waiting for a result.
            if(platform == SharePlatform.WHATS_APP)
                reportShareSuccess();
        }
    }

    /**
     * Looks up the views, loads the cover image and starts the loading animation. It must run
     * after setContentView.
     */
    private void bindViews(){
        progressBar = (ProgressBar) findViewById(R.id.hw);
        progressText = (TextView) findViewById(R.id.rv);
        coverImage = (SimpleDraweeView) findViewById(R.id.ro);
        ImageLoader.loadImage(coverImage, getCoverUrl());
        cancelButton = (TextView) findViewById(R.id.ht);
        cancelButton.setOnClickListener(this);

        loadingView = findViewById(R.id.ux);
        Animation operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.m);
        loadingView.startAnimation(operatingAnim);
    }

    /**
     * Chooses the cover URL by item type: the video's front_pic, the GIF's src, or otherwise the
     * first picture. It returns an empty string when none applies.
     */
    private String getCoverUrl(){
        String coverUrl = "";
        if(feedItem == null || feedItem.getItemType() == null)
            return coverUrl;

        HomeItemType type = feedItem.getItemType();
        if(type == HomeItemType.TYPE_VIDEO){
            if(feedItem.vedio != null)
                coverUrl = feedItem.vedio.front_pic;
        }else if(type == HomeItemType.TYPE_GIF){
            if(feedItem.gif != null)
                coverUrl = feedItem.gif.src;
        }else{
            if(feedItem.pics != null && feedItem.pics.src != null && feedItem.pics.src.size() > 0)
                coverUrl = feedItem.pics.src.get(0);
        }

        return coverUrl;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ht:
                if(feedItem != null){
                    String platformName = "";
                    if(platform == SharePlatform.FACEBOOK){
                        platformName = "facebook";
                    }else if(platform == SharePlatform.WHATS_APP){
                        platformName = "whatsapp";
                    }
                    // Logs the cancel with the progress shown at that moment, for example "42%".
                    // Platforms other than the two named get an empty name.
                    StatTracker.logStat("share", new StatEntity(feedItem.feed_id, getReportLabel(), "cancel", progressBar.getProgress() + "%", platformName));
                }
                releaseAndDismiss();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // the back key is ignored while the share is being prepared
    }

    private String getReportLabel(){
        return report != null ? report.label:"";
    }

    /**
     * Logs a success stat with the elapsed time, then records the share on the server. A
     * successful response updates and broadcasts the share count.
     */
    private void reportShareSuccess(){
        if(feedItem == null){
            LogUtils.e(TAG, "reportShareSuccess newsFeedItem null");
            return;
        }

        // For example, a startTime of 1000 and a current time of 3500 log "2500" milliseconds.
        long time = System.currentTimeMillis() - startTime;

        final String feedId = feedItem.feed_id;
        String platform = "";
        if(this.platform == SharePlatform.FACEBOOK){
            platform = "facebook";
        }else if(this.platform == SharePlatform.WHATS_APP){
            platform = "whatsapp";
        }
        StatTracker.logStat("share", new StatEntity(feedId, getReportLabel(), "success", String.valueOf(time), platform));

        // With an empty feed id, the stat is still logged, but no server call is made.
        if(TextUtils.isEmpty(feedId)){
            return;
        }

        String platformName = "whatsapp";
        if(this.platform == SharePlatform.WHATS_APP){
            platformName = "whatsapp";
        }else if(this.platform == SharePlatform.FACEBOOK){
            platformName = "facebook";
        }

        new ShareLinkLoader().load(getContext(), feedId, platformName, new ResponseCallback<LemonRemoteData>(){
            @Override
            public void onSuccess(LemonRemoteData lemonRemoteData, RequestInfo requestInfo) {
                super.onSuccess(lemonRemoteData, requestInfo);

                if(FeedShareDialog.this.platform == SharePlatform.WHATS_APP){
                    // The WhatsApp count is incremented on the item itself before the broadcast.
                    feedItem.share_num ++;
                    FeedUpdataRecevier.sendShare(AppContextHolder.getAppContext(), -1, feedId, feedItem.share_num);

                    if(shareListener != null){
                        shareListener.onDownloadComplete(feedItem, new ArrayList<String>());
                    }
                }else if(FeedShareDialog.this.platform == SharePlatform.FACEBOOK){
                    // The Facebook count is broadcast as fb_share_num plus one, and the item's
                    // field is left unchanged.
                    int shareNum = feedItem.fb_share_num;
                    shareNum ++;
                    FeedUpdataRecevier.sendFbShare(AppContextHolder.getAppContext(), -1, feedId, shareNum);
                }
            }
        });
    }

    /**
     * Stops the player for this video, drops the player listener and sets cancelled, so that no
     * pending path shares after a cancel. For GIFs and pictures, video is null.
     */
    private void releaseAndDismiss(){
        AudioPlayer2 avplayer = PlayerManager.getInstance().getPlayer();
        if(avplayer != null)
            avplayer.stop(this.video);

        playerListener = null;
        cancelled = true;
        dismissDialog();
    }

    private void dismissDialog(){
        dismiss();
    }

    /**
     * Builds the share text from the title, the share string resource and the link, each on its
     * own line. A null or empty title or link becomes "", and a null context leaves the middle
     * line empty.
     */
    public static String buildShareText(Context context, String title, String link){
        if(TextUtils.isEmpty(title)){
            title = "";
        }

        if(TextUtils.isEmpty(link)){
            link = "";
        }

        String share = "";
        if(context != null){
            share = context.getResources().getString(R.string.h2);
        }

        // For example, title "A" with an empty link gives "A\n" + the resource text + "\n".
        return title + "\n" + share + "\n" + link;
    }
}
