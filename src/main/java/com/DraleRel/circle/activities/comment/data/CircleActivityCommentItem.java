/*
 * Holds one comment entry for a list: its id, comment text, zan_count and has_zan, and a nested
 * User with id, name and avatar.
 */
package com.DraleRel.circle.activities.comment.data;

import com.DraleRel.supplier.ListItem;

import java.io.Serializable;

public class CircleActivityCommentItem implements ListItem, Serializable {
    public int id;
    public String comment;
    public int zan_count;
    public boolean has_zan;
    public User user;

    public class User implements Serializable {
        public String id;
        public String name;
        public String avatar;
    }
}
