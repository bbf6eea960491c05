/*
 * Response wrapper for the chat task request; its nested payload carries three numeric fields read
 * straight from the reply.
 */
package com.DraleRel.circle.data;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;

public class CircleChatTaskData extends LemonRemoteData {

    public CircleTaskBean data;

    public class CircleTaskBean implements Serializable {
        public long hasmore;
        public long award_value;
        public long laptime;
    }
}
