/*
 * Reward-box payload shape: the common fields plus title, preview_pic, big_pic, push_schema and
 * push_type. PushTrigger does not display this style.
 */
package com.DraleRel.fcm.model;

import java.io.Serializable;

public class RewardBoxNotificationData extends CommonNotificationData implements Serializable {
    private static final long serialVersionUID = -4203803086581153043L;

    public String title;
    public String preview_pic;
    public String big_pic;
    public String push_schema;
    public String push_type;
}
