/*
 * One entry of a follow list: the followed author's id, avatar, name and signature, plus a time
 * value, usable wherever a ListItem is expected.
 */
package com.DraleRel.author.mine.model;

import com.DraleRel.supplier.ListItem;

import java.io.Serializable;

public class FollowFeedItem implements ListItem, Serializable {
    private static final long serialVersionUID = 5394651392103901732L;

    public String author_id;
    public String avatar;
    public String name;
    public String sign;

	public long time;
}
