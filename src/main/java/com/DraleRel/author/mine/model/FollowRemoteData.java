/*
 * Response model for a paged follow list, with a last_page value, the entries and a follow count.
 */
package com.DraleRel.author.mine.model;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;
import java.util.List;

public class FollowRemoteData extends LemonRemoteData {

    public _RemoteData data;

    @Override
    public boolean dataIsValid() {
        // Requires the base check, the payload and the list to be present. An empty list still
        // counts as valid.
        return super.dataIsValid() && data != null && data.follow_list != null;
    }

    public class _RemoteData implements Serializable {
        private static final long serialVersionUID = -4915607433646099203L;

        public int last_page;
        public List<FollowFeedItem> follow_list;
        public int follow_num;

    }
}
