// Stand-in for the NetEase IM SDK: sending, storing and querying messages on the in-memory server; recent contacts and unread counts.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public interface MsgService {
    /** in no chat, but a session list is shown */
    String MSG_CHATTING_ACCOUNT_ALL = "all";
    /** in no chat */
    String MSG_CHATTING_ACCOUNT_NONE = null;

    void registerCustomAttachmentParser(MsgAttachmentParser parser);

    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    /** saves the status, attachment path and local extension of a stored message */
    void updateIMMessageStatus(IMMessage message);

    /** saves the local extension of a stored message */
    void updateIMMessage(IMMessage message);

    /** messages of the anchor's session stored for this account, before (QUERY_OLD) or after the anchor */
    InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc);

    /** the session's history on the server before the anchor, newest first */
    InvocationFuture<List<IMMessage>> pullMessageHistory(IMMessage anchor, int limit, boolean persist);

    /** the session being viewed: its messages do not count as unread */
    void setChattingAccount(String account, SessionTypeEnum sessionType);

    InvocationFuture<List<RecentContact>> queryRecentContacts();

    /** sets the session's unread count to 0 (the recent contact observers are told) */
    void clearUnreadCount(String account, SessionTypeEnum sessionType);

    int getTotalUnreadCount();

    /** removes the session's messages stored for this account (the server keeps them) */
    void clearChattingHistory(String account, SessionTypeEnum sessionType);
}
