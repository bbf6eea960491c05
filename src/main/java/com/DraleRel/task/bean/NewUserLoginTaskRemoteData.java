/*
 * Response wrapper for the new-user login task: data holds its type, its award value, and the
 * texts and button labels to show.
 */
package com.DraleRel.task.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;

public class NewUserLoginTaskRemoteData extends LemonRemoteData {
    public CoreData data;

    /**
     * Static, so the record can be built without an enclosing response instance.
     */
    public static class CoreData implements Serializable {

        public int type;
        public int award;
        public String title;
        public String subtitle;
        public String description;
        public String award_content;
        public String extra_title;
        public String extra_content;
        public String button_text;
        public String button_cancel;
        public String extra_button_text;
    }
}
