/*
 * Saves the media of a feed item to local files so it can be shared again, choosing the method by
 * item type. Videos go through the shared player's download, GIFs are copied from the image
 * loader's cache, and every other type is saved as a list of pictures. The GIF and picture paths
 * work on ThreadPool and post listener calls through TaskExecutor, while the video path calls the
 * listener from the player's own callbacks. Events run start, then progress, then complete with
 * the saved paths; the video path passes the player's uri where the others pass feed_id.
 */
package com.DraleRel.share.feed;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.DraleRel.config.PictureStorage;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.home.bean.News.GifResouce;
import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.home.bean.News.PicsResouce;
import com.DraleRel.media2.AppConfig;
import com.DraleRel.media2.DetailNavigator;
import com.DraleRel.playback.PlayerManager;
import com.DraleRel.supplier.callback.PlaybackCallback;
import com.DraleRel.supplier.player.AudioPlayer2;
import com.DraleRel.supplier.video.VideoInfo;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.BitmapUtils2;
import com.peldavo.gids.baselibs.utils.FileUtils2;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.peldavo.gids.baselibs.utils.thread.ThreadPool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Feed 二次分享下载
 *
 */
public class ShareDownloader {

    /**
     * 按Feed类型下载
     */
    public void download(NewsFeedItem item, ShareDownloadListener listener) {
        // Any type other than video or GIF goes to the picture path, which returns at once when
        // the item has no pictures.
        HomeItemType type = item.getItemType();
        if (type == HomeItemType.TYPE_VIDEO) {
            downloadVideo(item, listener);
        } else if (type == HomeItemType.TYPE_GIF) {
            downloadGif(item, listener);
        } else {
            downloadPics(item, listener);
        }
    }

    /**
     * 视频下载
     */
    public void downloadVideo(final NewsFeedItem item, final ShareDownloadListener listener) {
        VideoInfo videoInfo = DetailNavigator.toVideoInfo(item);

        AudioPlayer2 player = PlayerManager.getInstance().getPlayer();
        // Without a player no download starts and the listener receives no event.
        if (player != null) {
            player.download(videoInfo, AppConfig.getAppName(), new PlaybackCallback() {
                @Override
                public void onComplete(String uri, String path) {
                    if (listener != null) {
                        // The player yields a single path, which is wrapped in a list to fit the
                        // shared completion signature.
                        List<String> paths = new ArrayList<String>();
                        paths.add(path);
                        listener.onDownloadComplete(item, paths);
                    }
                }

                @Override
                public void onStart(String uri) {
                    super.onStart(uri);
                    if (listener != null) {
                        // Start, progress and error events pass the player's uri rather than
                        // feed_id, so a listener keyed by feed id sees a different key on this
                        // path.
                        listener.onDownloadStart(uri);
                    }
                }

                @Override
                public void onProgress(String uri, long current, long total,
                                double progress) {
                    super.onProgress(uri, current, total, progress);
                    if (listener != null) {
                        listener.onDownloadProgress(uri, current, total, progress);
                    }
                }

                @Override
                public void onError(String uri, int errorCode, String errorMsg) {
                    super.onError(uri, errorCode, errorMsg);
                    if (listener != null) {
                        listener.onDownloadError(uri, errorCode, errorMsg);
                    }
                }
            });
        }
    }

    /**
     * GIF下载
     */
    private void downloadGif(final NewsFeedItem item, final ShareDownloadListener listener) {
        final GifResouce gif = item.gif;
        // A GIF without a source returns at once with no listener event.
        if (gif == null || TextUtils.isEmpty(gif.src)) {
            return;
        }
        ThreadPool.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                // Only a GIF already in the image loader's cache is copied; nothing is fetched
                // here.
                File file = ImageLoader.getCachedFile(gif.src);
                if (file != null) {
                    TaskExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onDownloadStart(item.feed_id);
                                // The copy is reported as one finished unit (1 of 1, at 100%)
                                // before the copy itself runs.
                                listener.onDownloadProgress(item.feed_id, 1L, 1L, 1.0d);
                            }
                        }
                    });
                    // The copy runs on the pool thread, and completion is posted only after it
                    // returns, so the path exists when the listener reads it.
                    final String path = PictureStorage.createPicturePath(gif.src, ".gif");
                    FileUtils2.copyFile(file.getAbsolutePath(), path);
                    TaskExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            List<String> paths = new ArrayList<String>();
                            paths.add(path);
                            if (listener != null) {
                                listener.onDownloadComplete(item, paths);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Pics下载
     */
    private void downloadPics(final NewsFeedItem item, final ShareDownloadListener listener) {
        final PicsResouce pics = item.pics;
        if (pics == null || pics.src == null || pics.src.size() <= 0) {
            return;
        }

        if (listener != null) {
            // Start is sent on the calling thread before any work begins, unlike the GIF path,
            // which posts it.
            listener.onDownloadStart(item.feed_id);
        }

        ThreadPool.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                List<String> paths = new ArrayList<String>();
                int allPics = pics.src.size();
                int first = 1;
                for (String pic : pics.src) {
                    // Images load one at a time in list order, blocking the pool thread for each.
                    Bitmap bitmap = ImageLoader.loadBitmap(pic);
                    if (bitmap == null) {
                        return;
                    }
                    String path = PictureStorage.createPicturePath(pic, ".jpg");
                    BitmapUtils2.saveBitmap(bitmap, path);
                    paths.add(path);
                    // pos is a final copy of the 1-based counter for the posted Runnable. With
                    // three pictures the listener sees 1/3, 2/3 and 3/3, each with progress 1.0.
                    final int pos = first;
                    TaskExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onDownloadProgress(item.feed_id, pos, allPics, 1.0d);
                            }
                        }
                    });
                    first++;
                }
                // Completion is posted after the last progress post and carries the paths in the
                // same order as pics.src.
                TaskExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onDownloadComplete(item, paths);
                        }
                    }
                });
            }
        });


    }
}
