/*
 * Response model for a follow-state query whose validity check also depends on the returned flag.
 */
package com.DraleRel.chat.p2p.data;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;

public class FollowStateData extends LemonRemoteData {
    public FollowStateBean data;

    @Override
    public boolean dataIsValid() {
        boolean isValid = super.dataIsValid();
        if (isValid) {
            // Valid only when isFollow is exactly 0, so a reply with isFollow 1 counts as invalid.
            isValid = data != null && data.isFollow == 0;
        }
        return isValid;
    }

    public class FollowStateBean implements Serializable {
        public int isFollow;
    }
}
