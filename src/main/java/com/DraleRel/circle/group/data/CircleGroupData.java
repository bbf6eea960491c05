/*
 * Response for one page of circle members; it reports validity, whether more pages follow, and the
 * members as list items for the paging list.
 */
package com.DraleRel.circle.group.data;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.supplier.ListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CircleGroupData extends LemonRemoteData {

    public CircleGroupBean data;

    @Override
    public boolean dataIsValid() {
        // A page counts as valid only if the base check passes and it holds at least one member.
        return super.dataIsValid()
                && data != null
                && data.users != null
                && !data.users.isEmpty();
    }

    @Override
    public boolean isLastPage() {
        // Requires data to be non-null.
        return !data.more;
    }

    @Override
    public List<ListItem> getItems() {

        List<ListItem> list = new ArrayList<>();

        if (data != null && data.users != null) {

            list.addAll(data.users);
        }

        return list;
    }

    public class CircleGroupBean implements Serializable {
        public int count;
        public boolean more;
        public int page_count;

        public List<CircleGroupMember> users;
    }
}
