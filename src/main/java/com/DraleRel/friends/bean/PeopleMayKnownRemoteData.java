/*
 * Response wrapper whose data block is a PeopleMayKnown group; getItems flattens that group into
 * separate PeopleBean items.
 */
package com.DraleRel.friends.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.supplier.ListItem;

import java.util.ArrayList;
import java.util.List;

public class PeopleMayKnownRemoteData extends LemonRemoteData {


    public PeopleMayKnown data;

    @Override
    public List<ListItem> getItems() {
        List<ListItem> ret = new ArrayList<>();
        // A missing group, a missing list or an empty list each give an empty result.
        if(data == null || data.people == null || data.people.isEmpty()){
            return ret;
        }
        ret.addAll(data.people);
        return ret;
    }

    @Override
    public boolean dataIsValid() {
        // Unlike getItems, an empty people list still counts as valid here.
        return super.dataIsValid() && data != null && data.people != null;
    }
}
