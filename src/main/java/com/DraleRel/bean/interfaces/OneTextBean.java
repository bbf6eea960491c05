/*
 * Wraps a single message string so it can be shown as a list item and serialized.
 */
package com.DraleRel.bean.interfaces;

import com.DraleRel.supplier.ListItem;

import java.io.Serializable;

public class OneTextBean implements ListItem, Serializable {
    public String msg;;


    public OneTextBean(String msg){
        this.msg =msg;
    }

}
