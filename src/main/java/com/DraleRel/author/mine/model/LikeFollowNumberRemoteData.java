/*
 * Response model carrying an author's follow, follower and like counts, and whether the current
 * user follows them.
 */
package com.DraleRel.author.mine.model;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;

public class LikeFollowNumberRemoteData extends LemonRemoteData implements Serializable{

    private static final long serialVersionUID = 7568847173749264510L;
    /**
     * These match the two follow_status values in the nested payload.
     */
    public static final int STATUS_UNFOLLOW = 0;
    public static final int STATUS_FOLLOW = 1;

    public LikeFollowNumber data;

    public class LikeFollowNumber implements Serializable {

        private static final long serialVersionUID = -5696859650883002816L;
        public long follow_num;
        public long follower_num;
        public long like_num;
        // 0-No follow 1-follow
        public int follow_status;
    }


}
