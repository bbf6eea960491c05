/*
 * Wraps the single top-activity response. It always reports the last page, and it is valid only
 * when the base check passes and both data and its info are present.
 */
package com.DraleRel.circle.activities.data;

import com.DraleRel.bean.remotebean.LemonRemoteData;

public class CircleTopActivityData extends LemonRemoteData {
    public CircleActivityItem data;

    @Override
    public boolean isLastPage() {
        return true;
    }

    @Override
    public boolean dataIsValid() {
        boolean isValid = super.dataIsValid();
        if (isValid) {
            isValid = data != null && data.info != null;
        }
        return isValid;
    }
}
