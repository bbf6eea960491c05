/*
 * One comment as a list item. It is either filled from the comments response or built locally from
 * text and an id. The two-argument constructor copies the current user's name, avatar and id and
 * starts with zero likes.
 */
package com.DraleRel.detail.bean;

import com.DraleRel.login.user.User;
import com.DraleRel.supplier.ListItem;

import java.io.Serializable;

public class CommentItem implements ListItem, Serializable{

    public String comment_id;
    public String uid;
    public String feed_id;
    public String comment_text;
    public String name;
    public String avatar;
    public int like_num;
    public long comment_time;
    public int comment_pid;
    /**
     * CommentViewHolder reads 1 as liked and writes 1 or 0 back.
     */
    public int is_like;
    public int leval;

    public CommentItem(String txt, String cmtId){
        name = User.getInstance().getName();
        avatar = User.getInstance().getAvatar();
        like_num = 0;
        this.comment_text = txt;
        this.uid = User.getInstance().getId();
        comment_id = cmtId;
    }

    public CommentItem(){

    }
}
