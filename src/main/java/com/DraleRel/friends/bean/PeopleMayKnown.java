/*
 * Groups suggested people into one list item, which the adapter shows as a single row of type 1.
 */
package com.DraleRel.friends.bean;

import com.DraleRel.supplier.ListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PeopleMayKnown implements ListItem, Serializable {
    public List<PeopleBean> people = new ArrayList<>();

    public void AddBean(PeopleBean item){
        if(people != null)
            people.add(item);
    }


    /**
     * Valid only when the list exists and holds at least one person.
     */
    public boolean isValid(){
        return people != null && !people.isEmpty();
    }

}
