/*
 * Response for a player mask view; it is valid only when the base check passes and data carries
 * both a non-empty description and non-empty button text.
 */
package com.DraleRel.task.bean;

import android.text.TextUtils;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;

public class PlayerMaskViewRemoteData extends LemonRemoteData {

    public CoreData data;

    public boolean dataIsValid() {
        return super.dataIsValid() && data!=null && data.dataIsValid();
    }

    public class CoreData implements Serializable {

        public int status;
        public String description;
        public String button_text;


        boolean dataIsValid() {
            return !TextUtils.isEmpty(description) && !TextUtils.isEmpty(button_text);
        }
    }

}
