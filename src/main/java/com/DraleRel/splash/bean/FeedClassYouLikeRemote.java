/*
 * Remote response listing feed classes; it counts as valid only with a non-empty class list, and
 * it exposes that list as ListItems.
 */
package com.DraleRel.splash.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.supplier.ListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FeedClassYouLikeRemote extends LemonRemoteData {
    public YoulikeData data;

    @Override
    public boolean dataIsValid() {
        return super.dataIsValid() && data != null && data.classes != null && !data.classes.isEmpty();
    }


    public class YoulikeData implements Serializable {
        public List<FeedClassItem> classes;
    }

    @Override
    public List<ListItem> getItems() {
        // Always a new list, empty when data or classes are null.
        List<ListItem > items = new ArrayList<>();
        if(data!= null && data.classes != null){
            items.addAll(data.classes);
        }
        return items;
    }
}
