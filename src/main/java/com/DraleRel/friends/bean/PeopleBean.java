/*
 * A suggested user as a list item. Its fields default to zero or empty strings, so a bean built
 * without data still has non-null text.
 */
package com.DraleRel.friends.bean;

import com.DraleRel.home.bean.chat.HomeChatUser;
import com.DraleRel.supplier.ListItem;

import java.io.Serializable;

public class PeopleBean implements ListItem, Serializable {

    public int uid = 0;
    public String name = "";
    public String avatar = "";
    public String sign = "";
    public int is_follow = 0;


    /**
     * Copies the five matching fields from a chat user into a new bean; item must not be null,
     * since every field is read from it.
     */
    public static PeopleBean FromChatItem(HomeChatUser item) {
        PeopleBean people = new PeopleBean();
        people.uid = item.uid;
        people.name = item.name;
        people.avatar = item.avatar;
        people.sign = item.sign;
        people.is_follow = item.is_follow;
        return people;
    }
}
