// Stand-in for the NetEase IM SDK: the logged-in account's messages: sending (through StandInServer), its local
// history and the server's history, recent contacts and unread counts, and the message observers.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class MsgServiceImpl implements MsgService, MsgServiceObserve {
    /** oldest first */
    private static final Comparator<MessageImpl> BY_TIME = new Comparator<MessageImpl>() {
        @Override
        public int compare(MessageImpl a, MessageImpl b) {
            return a.time != b.time ? Long.compare(a.time, b.time) : Long.compare(a.seq, b.seq);
        }
    };

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        StandInServer.parser = parser;
    }

    @Override
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        synchronized (StandInServer.LOCK) {
            return StandInServer.send((MessageImpl) message, StandInServer.account);
        }
    }

    @Override
    public void updateIMMessageStatus(IMMessage message) {
        save((MessageImpl) message);
    }

    @Override
    public void updateIMMessage(IMMessage message) {
        save((MessageImpl) message);
    }

    /** keeps the message's status, attachment and local extension in the local store (adds it when new) */
    private void save(MessageImpl message) {
        synchronized (StandInServer.LOCK) {
            String account = StandInServer.account;
            if (account == null || message.msgType == MsgTypeEnum.undef) {
                return;
            }
            MessageImpl stored = StandInServer.local(account).get(message.uuid);
            if (stored == null) {
                StandInServer.store(account, message.copy(false));
                return;
            }
            stored.status = message.status;
            stored.attachStatus = message.attachStatus;
            stored.attachment = MessageImpl.copyAttachment(message.attachment, false);
            stored.localExtension = message.localExtension;
            StandInServer.RecentInfo recent = StandInServer.recents(account).get(stored.sessionType + "/" + stored.sessionId);
            if (recent != null && TextUtils.equals(recent.recentMessageId, stored.uuid)) {
                recent.msgStatus = stored.status;
            }
        }
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit,
                                                              boolean asc) {
        synchronized (StandInServer.LOCK) {
            List<MessageImpl> session = new ArrayList<>();
            if (StandInServer.account != null) {
                for (MessageImpl message : StandInServer.local(StandInServer.account).values()) {
                    if (inSession(message, anchor)) {
                        session.add(message);
                    }
                }
            }
            MessageImpl known = StandInServer.account != null ? StandInServer.local(StandInServer.account).get(anchor.getUuid()) : null;
            List<MessageImpl> page = page(session, anchor, known, direction, limit);
            if (!asc) {
                Collections.reverse(page);
            }
            return new StandInFuture<List<IMMessage>>().finish(ResponseCode.RES_SUCCESS, copies(page));
        }
    }

    @Override
    public InvocationFuture<List<IMMessage>> pullMessageHistory(IMMessage anchor, int limit, boolean persist) {
        synchronized (StandInServer.LOCK) {
            String account = StandInServer.account;
            if (account == null) {
                return new StandInFuture<List<IMMessage>>().finish(ResponseCode.RES_EXCEPTION, null);
            }
            List<MessageImpl> session = new ArrayList<>();
            MessageImpl known = null;
            for (MessageImpl server : StandInServer.history) {
                if (!isParty(account, server)) {
                    continue;
                }
                MessageImpl local = StandInServer.local(account).get(server.uuid);
                MessageImpl message = local != null ? local : StandInServer.viewFor(account, server);
                if (inSession(message, anchor)) {
                    session.add(message);
                    if (message.uuid.equals(anchor.getUuid())) {
                        known = message;
                    }
                }
            }
            List<MessageImpl> page = page(session, anchor, known, QueryDirectionEnum.QUERY_OLD, limit);
            Collections.reverse(page);
            if (persist) {
                for (MessageImpl message : page) {
                    if (!StandInServer.local(account).containsKey(message.uuid)) {
                        StandInServer.store(account, message);
                    }
                }
            }
            return new StandInFuture<List<IMMessage>>().finish(ResponseCode.RES_SUCCESS, copies(page));
        }
    }

    /** whether the account sent or receives the server message */
    private static boolean isParty(String account, MessageImpl server) {
        if (server.sessionType == SessionTypeEnum.Team) {
            StandInServer.TeamRecord team = StandInServer.teams.get(server.sessionId);
            return team != null && team.members.contains(account);
        }
        return account.equals(server.fromAccount) || account.equals(server.sessionId);
    }

    private static boolean inSession(MessageImpl message, IMMessage anchor) {
        return message.sessionType == anchor.getSessionType() && TextUtils.equals(message.sessionId, anchor.getSessionId());
    }

    /**
     * Up to limit messages next to the anchor, oldest first: before it (QUERY_OLD; an anchor of time 0 stands for
     * now) or after it. A stored anchor is placed exactly, another one by its time.
     */
    private static List<MessageImpl> page(List<MessageImpl> session, IMMessage anchor, MessageImpl known,
                                          QueryDirectionEnum direction, int limit) {
        Collections.sort(session, BY_TIME);
        boolean old = direction == QueryDirectionEnum.QUERY_OLD;
        long time = anchor.getTime();
        List<MessageImpl> side = new ArrayList<>();
        for (MessageImpl message : session) {
            int order = known != null ? BY_TIME.compare(message, known) : (time == 0 && old ? -1 : Long.compare(message.time, time));
            if (old ? order < 0 : order > 0) {
                side.add(message);
            }
        }
        int size = Math.min(Math.max(limit, 0), side.size());
        return new ArrayList<>(old ? side.subList(side.size() - size, side.size()) : side.subList(0, size));
    }

    private static List<IMMessage> copies(List<MessageImpl> messages) {
        List<IMMessage> result = new ArrayList<>(messages.size());
        for (MessageImpl message : messages) {
            result.add(message.copy(false));
        }
        return result;
    }

    @Override
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        synchronized (StandInServer.LOCK) {
            StandInServer.chattingId = account;
            StandInServer.chattingType = sessionType;
            if (account != null && !MSG_CHATTING_ACCOUNT_ALL.equals(account)) {
                StandInServer.clearUnread(account, sessionType);
            }
        }
    }

    @Override
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        synchronized (StandInServer.LOCK) {
            List<RecentContact> result = new ArrayList<>();
            if (StandInServer.account != null) {
                for (StandInServer.RecentInfo recent : StandInServer.recents(StandInServer.account).values()) {
                    result.add(new StandInServer.RecentInfo(recent));
                }
            }
            Collections.sort(result, new Comparator<RecentContact>() {
                @Override
                public int compare(RecentContact a, RecentContact b) {
                    return Long.compare(b.getTime(), a.getTime());
                }
            });
            return new StandInFuture<List<RecentContact>>().finish(ResponseCode.RES_SUCCESS, result);
        }
    }

    @Override
    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        synchronized (StandInServer.LOCK) {
            StandInServer.clearUnread(account, sessionType);
        }
    }

    @Override
    public int getTotalUnreadCount() {
        synchronized (StandInServer.LOCK) {
            int total = 0;
            if (StandInServer.account != null) {
                for (StandInServer.RecentInfo recent : StandInServer.recents(StandInServer.account).values()) {
                    total += recent.unreadCount;
                }
            }
            return total;
        }
    }

    @Override
    public void clearChattingHistory(String account, SessionTypeEnum sessionType) {
        synchronized (StandInServer.LOCK) {
            if (StandInServer.account == null) {
                return;
            }
            Iterator<Map.Entry<String, MessageImpl>> it = StandInServer.local(StandInServer.account).entrySet().iterator();
            while (it.hasNext()) {
                MessageImpl message = it.next().getValue();
                if (message.sessionType == sessionType && TextUtils.equals(message.sessionId, account)) {
                    it.remove();
                }
            }
        }
    }

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        StandInServer.observe(StandInServer.RECEIVE, observer, register);
    }

    @Override
    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        StandInServer.observe(StandInServer.MSG_STATUS, observer, register);
    }

    @Override
    public void observeAttachmentProgress(Observer<AttachmentProgress> observer, boolean register) {
        StandInServer.observe(StandInServer.PROGRESS, observer, register);
    }

    @Override
    public void observeRevokeMessage(Observer<RevokeMsgNotification> observer, boolean register) {
        StandInServer.observe(StandInServer.REVOKE, observer, register);
    }

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        StandInServer.observe(StandInServer.RECENT, observer, register);
    }
}
