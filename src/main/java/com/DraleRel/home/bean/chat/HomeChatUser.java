/*
 * Serializable list item carrying one chat user's profile, follow flag and topic; every field
 * except distinct starts at 0 or an empty string.
 */
package com.DraleRel.home.bean.chat;

import com.DraleRel.supplier.ListItem;

import java.io.Serializable;

public class HomeChatUser implements ListItem, Serializable {
    public String distinct;
    public int uid = 0;
    public String name = "";
    public String avatar = "";
    public int age = 0;
    public int sex = 0;
    public String sign = "";
    public int is_follow = 0;
    public int topic_id = 0;
    public String topic_name = "";
    public String tag = "";

}
