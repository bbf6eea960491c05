/*
 * Wraps a list of device contacts as one list item; the list starts null.
 */
package com.DraleRel.friends.bean;

import com.DraleRel.supplier.ListItem;

import java.io.Serializable;
import java.util.List;

public class PhoneUsers implements ListItem, Serializable {
    public List<PhoneUser> users;
}
