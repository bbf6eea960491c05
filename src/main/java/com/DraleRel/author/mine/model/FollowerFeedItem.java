/*
 * One entry of a follower list: avatar, name, uid, signature, a time value and an eachother flag.
 * It also defines TYPE_UNFOLLOW and TYPE_FOLLOW as 0 and 1.
 */
package com.DraleRel.author.mine.model;

import com.DraleRel.supplier.ListItem;

import java.io.Serializable;

public class FollowerFeedItem implements ListItem, Serializable {
    private static final long serialVersionUID = -8397264765773749090L;

    public static final int TYPE_UNFOLLOW = 0;
    public static final int TYPE_FOLLOW = 1;

    public String avatar;
    public String name;
    public String uid;
    public int eachother;
    public long time;

    public String sign;

}
