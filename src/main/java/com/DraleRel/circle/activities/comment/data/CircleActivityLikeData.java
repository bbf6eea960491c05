package com.DraleRel.circle.activities.comment.data;

import com.DraleRel.bean.remotebean.LemonRemoteData;

/**
 * Response of activity/comment: the comment just posted, which goes to the top of the list.
 */
public class CircleActivityLikeData extends LemonRemoteData {

    public CircleActivityCommentItem data;
}
