package com.DraleRel.circle.data;

import com.DraleRel.bean.remotebean.LemonRemoteData;

/**
 * Response of app/topic/topicGroupInfo: the circle's header data.
 */
public class CircleDetailData extends LemonRemoteData {

    public CircleDetailBean data;
}
