/*
 * Adds start, error and progress events to ShareListener so a caller can follow a download through
 * to completion; ShareDownloader reports through these.
 */
package com.DraleRel.share.feed;

import com.DraleRel.home.bean.News.NewsFeedItem;

import java.util.List;

public interface ShareDownloadListener extends ShareListener {

    @Override
    void onDownloadComplete(NewsFeedItem feedItem, List<String> paths);

    /**
     * 开始下载
     */
    void onDownloadStart(String feedId);

    /**
     * 下载失败
     */
    void onDownloadError(String feedId, int errorCode, String errorMsg);

    /**
     * 下载进度更新
     */
    void onDownloadProgress(String feedId, long current, long total, double progress);
}
