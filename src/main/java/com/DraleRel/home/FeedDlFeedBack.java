package com.DraleRel.home;

import com.DraleRel.bean.remotebean.LemonRemoteData;

/**
 * Reply to reporting a download of a feed; data is the feed's new download count.
 */
public class FeedDlFeedBack extends LemonRemoteData {
    public int data;
}
