/*
 * Carries unread counts for each interaction kind, which the message header reads to decide which
 * badges to show.
 */
package com.DraleRel.message.system.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;

public class NoticeRemoteData extends LemonRemoteData {

    public NoticeData data;

    public class NoticeData implements Serializable {
        public int like;
        public int comment;
        public int follow;
        public int share;
    }
}
