/*
 * One page of comments from the comments request. The page is valid only when the base check
 * passes and a comment list is present, and it is the last page when last_page equals 1. Its items
 * are the comments copied into a new list, which is empty when data or the list is missing.
 */
package com.DraleRel.detail.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.supplier.ListItem;

import java.util.ArrayList;
import java.util.List;

public class CommentRemoteData extends LemonRemoteData{

    public CommentFeed data;

    @Override
    public boolean dataIsValid() {

        return super.dataIsValid() && data != null && data.comment != null;
    }

    @Override
    public boolean isLastPage() {
        if (data != null) {
            return data.last_page == 1;
        }

        // With no data, the base class decides whether this is the last page.
        return super.isLastPage();
    }

    @Override
    public List<ListItem> getItems() {
        List<ListItem> itemList = new ArrayList<>();
        if (data == null || data.comment == null) {
            return itemList;
        }
        itemList.addAll(data.comment);
        return itemList;
    }
}
