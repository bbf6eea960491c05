/*
 * Wraps the paged activity-list response, exposing the nested list of CircleActivityItem and the
 * more flag through the base remote-data checks.
 */
package com.DraleRel.circle.activities.data;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.supplier.ListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CircleActivitiesData extends LemonRemoteData {
    public ActivityData data;

    @Override
    public boolean dataIsValid() {
        boolean isValid = super.dataIsValid();
        if (isValid) {
            // An empty list counts as invalid even when the base check passes, so a page with no
            // activities is treated as having no data.
            isValid = data != null && data.lists != null && !data.lists.isEmpty();
        }
        return isValid;
    }

    @Override
    public boolean isLastPage() {
        return data != null ? !data.more : super.isLastPage();
    }

    @Override
    public List<ListItem> getItems() {
        List<ListItem> list = new ArrayList<>();
        if (data != null && data.lists != null) {
            list.addAll(data.lists);
        }
        return list;
    }

    public class ActivityData implements Serializable {
        public boolean more;
        public List<CircleActivityItem> lists;
    }
}
