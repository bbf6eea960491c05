package com.DraleRel.player.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;

/**
 * Reply to reporting a view of a feed; data carries the feed's new view count.
 */
public class PlayFeedBackRemoteData extends LemonRemoteData {

    public PlayFeedBackData data;

    public class PlayFeedBackData implements Serializable {
        public int view;
    }
}
