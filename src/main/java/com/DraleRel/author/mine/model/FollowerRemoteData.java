/*
 * Response model for a paged follower list, with a last_page value, the entries and a follower
 * count.
 */
package com.DraleRel.author.mine.model;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;
import java.util.List;

public class FollowerRemoteData extends LemonRemoteData implements Serializable {

    private static final long serialVersionUID = 7478343950169542020L;

    public _RemoteData data;

    @Override
    public boolean dataIsValid() {
        // Valid only when the base check passes and both the payload and follower_list are
        // non-null. An empty list passes.
        return super.dataIsValid() && data != null && data.follower_list != null;
    }

    public class _RemoteData implements Serializable {
        private static final long serialVersionUID = 6267780274704604863L;

        public int last_page;
        public List<FollowerFeedItem> follower_list;
        public int follower_num;
    }
}
