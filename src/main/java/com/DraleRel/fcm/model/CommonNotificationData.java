/*
 * Fields shared by the notification payload types. style holds one of the STYLE_ codes and is
 * compared as a string; for example "1" selects the big-picture path in PushTrigger.
 */
package com.DraleRel.fcm.model;

import java.io.Serializable;

public class CommonNotificationData implements Serializable {
    private static final long serialVersionUID = -9125702245893520823L;
    /** 大图显示 */
    public static final String STYLE_TEXT_BIG_PICTURE = "1";
    /** 开宝箱，领金币 */
    public static final String STYLE_REWARD_BOX = "2";

    public String push_id;
    public String style;
    public Object extra;
    public String voice;
}
