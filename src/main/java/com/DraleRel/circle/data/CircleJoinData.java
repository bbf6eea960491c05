package com.DraleRel.circle.data;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;

/**
 * Response of app/topic/isSub: whether the current user has joined the circle.
 */
public class CircleJoinData extends LemonRemoteData {

    public JoinBean data;

    public class JoinBean implements Serializable {
        public boolean is_sub;
    }
}
