/*
 * Paged coin history response: it counts as valid only when the lists array is present, reports
 * the last page when more is false, and hands its rows to list code as ListItems.
 */
package com.DraleRel.task.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.supplier.ListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CoinHistoryRemotedata extends LemonRemoteData{
    public CoinHistoryData data;
    public boolean dataIsValid() {
        return super.dataIsValid() && data != null && data.lists != null;
    }

    public boolean isLastPage() {
        return data!=null?!data.more:super.isLastPage();
    }

    /**
     * Returns a new list, which is empty when data or lists is missing.
     */
    public List<ListItem> getItems() {
        List<ListItem> items = new ArrayList<>();
        if(data!=null && data.lists != null) {
            items.addAll(data.lists);
        }
        return items;
    }

    public class CoinHistoryData implements Serializable{
        public boolean more;
        public List<CoinHistoryItem> lists;
    }
}
