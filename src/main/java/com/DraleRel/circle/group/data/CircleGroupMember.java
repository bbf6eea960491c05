/*
 * One member row as read from the server, usable directly as a list item; symbol holds badge image
 * addresses.
 */
package com.DraleRel.circle.group.data;

import com.DraleRel.supplier.ListItem;

import java.io.Serializable;

public class CircleGroupMember implements ListItem ,Serializable{

    public String name;

    public String avatar;

    public String sign;

    public String uid;

    public int role;

    public String[] symbol;
}
