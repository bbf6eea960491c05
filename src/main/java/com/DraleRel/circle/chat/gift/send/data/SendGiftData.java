package com.DraleRel.circle.chat.gift.send.data;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;

/**
 * Response of activity/red/create and activity/red/createPerRed: the new red bag's id and uuid,
 * which go into the GiftAttachment sent to the chat.
 */
public class SendGiftData extends LemonRemoteData {

    public GiftBean data;

    public class GiftBean implements Serializable {
        public int id;
        public String uuid;
    }
}
