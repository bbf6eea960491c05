/*
 * List item whose visible flag lets AddressHolder show or hide its row; the flag starts true.
 */
package com.DraleRel.friends.bean;

import com.DraleRel.supplier.ListItem;

public class ToggleItem implements ListItem{

    public boolean visible = true;

}
