// Stand-in for the NetEase IM SDK: one session in the logged-in account's recent contacts: its last message and unread count.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public interface RecentContact {
    String getContactId();

    SessionTypeEnum getSessionType();

    String getRecentMessageId();

    String getContent();

    long getTime();

    void setMsgStatus(MsgStatusEnum status);

    int getUnreadCount();
}
