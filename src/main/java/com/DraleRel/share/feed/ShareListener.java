/*
 * Listener that receives a feed item together with the local file paths its media was saved to.
 */
package com.DraleRel.share.feed;

import com.DraleRel.home.bean.News.NewsFeedItem;

import java.util.List;

public interface ShareListener {

    /**
     * 下载完成
     */
    void onDownloadComplete(NewsFeedItem feedItem, List<String> paths);

}
