/*
 * Serializable list item holding chat users and a display count that defaults to 3.
 */
package com.DraleRel.home.bean.chat;

import com.DraleRel.supplier.ListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeChatFeed implements ListItem, Serializable {
    public List<HomeChatUser> users;
    public int _count = 3;

    /**
     * Chains to the no-arg constructor first, so users is already an empty list when _count is
     * replaced.
     */
    public HomeChatFeed(int count) {
        this();
        this._count = count;
    }

    public HomeChatFeed() {
        users = new ArrayList<>();
    }

    /**
     * False for a null or empty users list.
     */
    public boolean HasData() {
        return (users != null && !users.isEmpty());
    }
}
