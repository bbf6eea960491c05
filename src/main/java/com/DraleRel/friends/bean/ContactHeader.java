/*
 * Marker list item with no fields; the adapter shows it as view type 4.
 */
package com.DraleRel.friends.bean;

import com.DraleRel.supplier.ListItem;

import java.io.Serializable;

public class ContactHeader implements ListItem, Serializable {
}
