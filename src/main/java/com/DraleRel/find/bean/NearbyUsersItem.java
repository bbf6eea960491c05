/*
 * List item carrying the users shown in one horizontal user row.
 */
package com.DraleRel.find.bean;

import com.DraleRel.home.bean.chat.HomeChatUser;
import com.DraleRel.supplier.ListItem;

import java.util.List;

public class NearbyUsersItem implements ListItem
{
	public List<HomeChatUser> users;
}
