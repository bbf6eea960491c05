/*
 * Wraps one page of the friend-list response and turns it into list items. The data is valid only
 * when the base check passes and both the data block and the friends list are present. Only then
 * does hasMore decide the last page and getItems copy the friends; otherwise getItems returns an
 * empty list.
 */
package com.DraleRel.friends.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.supplier.ListItem;

import java.util.ArrayList;
import java.util.List;

public class MyFriendsRemoteData extends LemonRemoteData {


    public MyFriendsData data;

    @Override
    public boolean dataIsValid() {
        return super.dataIsValid() && data != null && data.friends != null;
    }

    @Override
    public boolean isLastPage() {
        // An invalid response falls back to the base class, so hasMore is never read from a
        // missing block.
        return dataIsValid() ? !data.hasMore : super.isLastPage();
    }


    @Override
    public List<ListItem> getItems() {
        List<ListItem> ret = new ArrayList<>();
        if (!dataIsValid()) {
            return ret;
        }
        ret.addAll(data.friends);
        return ret;
    }


    /**
     * MyFriendsLoader stores cursor after each success and sends it with the next page request.
     */
    public class MyFriendsData {
        public String cursor;
        public boolean hasMore;
        public List<MyFriendBean> friends;
    }

}
