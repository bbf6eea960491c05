package com.DraleRel.chat.push.nearby;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;

/**
 * Response of user/near/chat: a nearby user and the greeting shown on the card.
 */
public class NearbyData extends LemonRemoteData {

    public NearbyBean data;

    public class NearbyBean implements Serializable {
        public String uid;
        public String name;
        public String avatar;
        public String txt;
    }
}
