/*
 * Marker list item with no fields; its class alone selects the empty-row view type.
 */
package com.DraleRel.find.bean;

import com.DraleRel.supplier.ListItem;

public class EmptyItem implements ListItem
{
}
