/*
 * Big-picture notification payload that can be built from either source. parse copies fields from
 * the server's NotificationRemoteData.NotificationData, and parseFromFcmJson reads the same keys
 * from an FCM data JSON object. Both return null for null input.
 */
package com.DraleRel.fcm.model;

import java.io.Serializable;

import org.json.JSONObject;

public class BigPicNotificationData extends CommonNotificationData implements Serializable {

    private static final long serialVersionUID = -4203803086581153043L;

    public String title;
    public String big_pic;
    public String push_schema;
    public String push_type;
    /** 同 {@link NotificationRemoteData.NotificationData#overlay_pic} */
    public String overlay_pic;

    public static BigPicNotificationData parse(NotificationRemoteData.NotificationData data) {
        if (data == null) {
            return null;
        }

        BigPicNotificationData bigPicData = new BigPicNotificationData();

        bigPicData.push_id = data.push_id;
        bigPicData.style = data.style;
        bigPicData.voice = data.voice;

        bigPicData.title = data.title;
        bigPicData.big_pic = data.big_pic;
        bigPicData.push_schema = data.push_schema;
        bigPicData.push_type = data.push_type;

        bigPicData.overlay_pic = data.overlay_pic;
        return bigPicData;
    }

    public static BigPicNotificationData parseFromFcmJson(JSONObject data) {
        if (data == null) {
            return null;
        }
        BigPicNotificationData bigPicData = new BigPicNotificationData();
        // optString returns "" for a missing key. So objects built from JSON hold empty strings
        // where objects from parse would carry null.
        bigPicData.push_id = data.optString("push_id");
        bigPicData.style = data.optString("style");

        bigPicData.title = data.optString("title");
        bigPicData.big_pic = data.optString("big_pic");
        bigPicData.overlay_pic = data.optString("overlay_pic");
        bigPicData.push_schema = data.optString("push_schema");
        bigPicData.push_type = data.optString("push_type");
        bigPicData.voice = data.optString("voice");
        return bigPicData;
    }

}
