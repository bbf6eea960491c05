/*
 * Remote response for the home chat block whose chat users, not the feed itself, become the list
 * items; dataIsValid also demands a feed with at least one user.
 */
package com.DraleRel.home.bean.chat;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.supplier.ListItem;

import java.util.ArrayList;
import java.util.List;

public class ChatRemoteData extends LemonRemoteData {
    public HomeChatFeed data;

    @Override
    public List<ListItem> getItems() {
        List<ListItem> items = new ArrayList<>();
        items.addAll(data.users);
        return items;
    }

    @Override
    public boolean dataIsValid() {
        return super.dataIsValid() && (data != null) && (data.users != null && !data.users.isEmpty());
    }
}
