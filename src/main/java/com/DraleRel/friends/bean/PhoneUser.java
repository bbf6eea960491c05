/*
 * One device contact as read by AddressHolder.loadPhoneUsers: its display name, photo URI, contact
 * row id and every non-empty phone number found for it.
 */
package com.DraleRel.friends.bean;

import com.DraleRel.supplier.ListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhoneUser implements ListItem, Serializable {

    public String name;

    /**
     * Starts empty so addPhoneNum can append without a null check; duplicates are kept.
     */
    public List<String> phonenumber = new ArrayList<>();

    public String photoURi;

    public long rid;


    public void addPhoneNum(String num) {
        phonenumber.add(num);
    }


}
