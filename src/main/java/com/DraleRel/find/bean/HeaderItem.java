/*
 * Marker list item with no fields; its class alone selects the header view type.
 */
package com.DraleRel.find.bean;

import com.DraleRel.supplier.ListItem;

public class HeaderItem implements ListItem
{
}
