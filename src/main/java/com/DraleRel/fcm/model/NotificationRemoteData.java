/*
 * Response body of the push request: the inherited LemonRemoteData part plus data.
 * BigPicNotificationData.parse copies data field by field, and PushTrigger treats a null data as
 * nothing to show.
 */
package com.DraleRel.fcm.model;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;

public class NotificationRemoteData extends LemonRemoteData implements Serializable {
    private static final long serialVersionUID = 8077405934654344990L;

    public NotificationData data;//下发数据的实体类体

    public static class NotificationData implements Serializable{
        private static final long serialVersionUID = 6289564088290225712L;

        public String push_id;
        public String style;
        public String voice;//通知声音

        public String title;
        public String big_pic;

        public String push_schema;
        public String push_type;

        public String overlay_pic;
    }

}
