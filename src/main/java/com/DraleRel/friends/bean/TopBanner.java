/*
 * Marker item with no fields; MyFriendsLoader puts it first on a refresh, and the adapter shows it
 * as type 8.
 */
package com.DraleRel.friends.bean;

import com.DraleRel.supplier.ListItem;

import java.io.Serializable;

public class TopBanner implements  ListItem, Serializable {
}
