/*
 * Adapts a paged response of interaction messages to the parent's paging contract, reading its
 * items and its last-page flag from the nested data object and deferring to the parent when that
 * object is absent.
 */
package com.DraleRel.message.system.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.supplier.ListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IneractiveRemoteData extends LemonRemoteData {

    public IneractiveLocalData data;

    @Override
    public boolean isLastPage() {
        // When data is present, the page is the last one exactly when more is false.
        return data != null ? !data.more : super.isLastPage();
    }

    @Override
    public List<ListItem> getItems() {
        // A new list is built on every call, so callers get an empty list when data or its list is
        // null.
        List<ListItem> list = new ArrayList<>();
        if (data != null && data.list != null) {
            list.addAll(data.list);
        }
        return list;
    }


    public class IneractiveLocalData implements Serializable {
        public boolean more;
        public String offset;
        public List<InteractiveMsg> list;
    }
}
