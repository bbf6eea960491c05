package com.DraleRel.message.im.session;

import com.DraleRel.supplier.ListItem;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * One IM session row: the recent contact (last message, unread count) it shows.
 */
public class SessionItem implements ListItem {
    public RecentContact recentContact;

    /**
     * Set when the session is opened from the list: the next bind shows no unread count, even if
     * the contact still carries one.
     */
    public boolean hideUnreadOnce;

    /**
     * Topic of a team session, read from the team's server extension ("t_id") once the team is
     * known; null until then and for one-to-one sessions.
     */
    public String teamId;

    public SessionItem(RecentContact recentContact) {
        this.recentContact = recentContact;
    }
}
