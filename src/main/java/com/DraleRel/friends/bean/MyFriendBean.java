/*
 * One friend from the friend-list response, bound by MyFriendHolder; follow_him and follow_me are
 * integer flags kept as received.
 */
package com.DraleRel.friends.bean;

import com.DraleRel.supplier.ListItem;

import java.io.Serializable;

public class MyFriendBean implements ListItem, Serializable {
    public int uid;
    public String name;
    public String avatar;
    public String sign;
    public int follow_him;
    public int follow_me;
}
