/*
 * List row for one recent team session, adding the selected flag that rows toggle and getSelection
 * reads.
 */
package com.DraleRel.circle.activities.share.adapter;

import com.DraleRel.message.im.session.SessionItem;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * 可以分享动态的 item
 */

public class ShareContactItem extends SessionItem {
    public boolean selected;

    public ShareContactItem(RecentContact recent) {
        super(recent);
    }
}
