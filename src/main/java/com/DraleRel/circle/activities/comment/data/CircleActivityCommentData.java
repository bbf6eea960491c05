/*
 * Wraps the paged comment-list response: the nested data object holds the comment items and a more
 * flag. The overrides turn these into the validity, last-page and item-list answers the base
 * remote-data type expects.
 */
package com.DraleRel.circle.activities.comment.data;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.supplier.ListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CircleActivityCommentData extends LemonRemoteData {
    public ActivityCommentData data;

    @Override
    public boolean dataIsValid() {
        boolean isValid = super.dataIsValid();
        if (isValid) {
            isValid = data != null && data.lists != null && !data.lists.isEmpty();
        }
        return isValid;
    }

    @Override
    public boolean isLastPage() {
        // With no data object, this falls back to the base class's answer; otherwise more=false
        // marks the last page.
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

    public class ActivityCommentData implements Serializable {
        public boolean more;
        public List<CircleActivityCommentItem> lists;
    }
}
