// Stand-in for the NetEase IM SDK: the in-memory IM server and client state behind NIMClient's services: the
// logged-in account, profiles, black lists, teams, the server's message history and each account's local messages,
// recent contacts and unread counts. A sent message is stored for its sender, kept in the history and delivered to
// its receivers (a P2P peer or the team's members); callbacks and observer events are posted to the main thread.
// putUser, putTeam, sendAs and revoke let the app's backend stand-in or a test give profiles and team details (which
// the app's server would set) and send or revoke messages as other accounts.
package com.netease.nimlib.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class StandInServer {
    static final String RECEIVE = "receive", MSG_STATUS = "msgStatus", PROGRESS = "progress", REVOKE = "revoke",
            RECENT = "recent", SYNC = "sync", TEAM_REMOVE = "teamRemove", MEMBER_UPDATE = "memberUpdate",
            MEMBER_REMOVE = "memberRemove";
    /** members a team takes at most (the IM server's default for an advanced team) */
    static final int TEAM_CAPACITY = 200;

    static final Object LOCK = new Object();
    static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    static Context context;
    static SDKOptions options;
    static volatile StatusCode status = StatusCode.UNLOGIN;
    static volatile boolean notificationEnabled = true;
    /** the logged-in account, null when logged out */
    static volatile String account;
    static String chattingId;
    static SessionTypeEnum chattingType = SessionTypeEnum.None;
    static volatile MsgAttachmentParser parser;

    static final Map<String, UserInfo> users = new HashMap<>();
    static final Map<String, Set<String>> blackLists = new HashMap<>();
    static final Map<String, TeamRecord> teams = new HashMap<>();
    /** the server's copy of every delivered message, in send order */
    static final List<MessageImpl> history = new ArrayList<>();
    /** per account: its local messages by uuid */
    static final Map<String, Map<String, MessageImpl>> localMessages = new HashMap<>();
    /** per account: its recent contacts by session key */
    static final Map<String, Map<String, RecentInfo>> recents = new HashMap<>();
    private static final Map<String, List<Observer>> observers = new HashMap<>();
    private static long lastSeq;

    static {
        AccountServiceImpl accounts = new AccountServiceImpl();
        MsgServiceImpl messages = new MsgServiceImpl();
        TeamServiceImpl teamService = new TeamServiceImpl();
        SERVICES.put(AuthService.class, accounts);
        SERVICES.put(AuthServiceObserver.class, accounts);
        SERVICES.put(UserService.class, accounts);
        SERVICES.put(FriendService.class, accounts);
        SERVICES.put(MsgService.class, messages);
        SERVICES.put(MsgServiceObserve.class, messages);
        SERVICES.put(MixPushService.class, new MixPushServiceImpl());
        SERVICES.put(TeamService.class, teamService);
        SERVICES.put(TeamServiceObserver.class, teamService);
    }

    private StandInServer() {
    }

    // ---- hooks for the app's backend stand-in and tests ----

    /** sets an account's profile, as the app's server would */
    public static void putUser(String account, String name, String avatar, String signature) {
        synchronized (LOCK) {
            users.put(account, new UserInfo(account, name, avatar, signature));
        }
    }

    /** makes or updates a team, as the app's server would, and adds the given members to it */
    public static void putTeam(String teamId, String name, String icon, String extServer, Collection<String> members) {
        synchronized (LOCK) {
            TeamRecord team = team(teamId);
            team.name = name;
            team.icon = icon;
            team.extServer = extServer;
            if (members != null) {
                for (String member : members) {
                    if (!team.members.contains(member)) {
                        team.addMember(member);
                        memberChanged(team, member, true);
                    }
                }
            }
        }
    }

    /** sends a message (made with MessageBuilder) as another account; it reaches its receivers like any other */
    public static InvocationFuture<Void> sendAs(String fromAccount, IMMessage message) {
        synchronized (LOCK) {
            return send((MessageImpl) message, fromAccount);
        }
    }

    /**
     * revokes a delivered message, as its sender's app would: the server and each account keep it without its text,
     * and the logged-in account's revoke observers get it as that account holds it
     */
    public static void revoke(String uuid) {
        synchronized (LOCK) {
            for (MessageImpl server : history) {
                if (server.uuid.equals(uuid)) {
                    server.content = null;
                }
            }
            for (Map<String, MessageImpl> messages : localMessages.values()) {
                if (messages.containsKey(uuid)) {
                    messages.get(uuid).content = null;
                }
            }
            MessageImpl mine = account != null ? local(account).get(uuid) : null;
            if (mine != null) {
                final IMMessage revoked = mine.copy(false);
                emit(REVOKE, new RevokeMsgNotification() {
                    @Override
                    public IMMessage getMessage() {
                        return revoked;
                    }
                });
            }
        }
    }

    // ---- used by the other stand-in packages ----

    /** a new outgoing message of the logged-in account; an empty one (type undef) names no sender */
    public static IMMessage newMessage(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum type, String content,
                                       MsgAttachment attachment, long time) {
        MessageImpl message = new MessageImpl();
        message.uuid = UUID.randomUUID().toString().replace("-", "");
        message.sessionId = sessionId;
        message.sessionType = sessionType;
        message.msgType = type;
        message.content = content;
        message.attachment = attachment;
        message.time = time;
        synchronized (LOCK) {
            if (type != MsgTypeEnum.undef) {
                message.fromAccount = account;
                message.fromNick = nick(account);
            }
        }
        return message;
    }

    /** a folder of the SDK's storage (the options' root, else the app's cache), or null before config */
    public static File storageDir(String name) {
        File root;
        if (options != null && !TextUtils.isEmpty(options.sdkStorageRootPath)) {
            root = new File(options.sdkStorageRootPath);
        } else if (context != null) {
            File cache = context.getExternalCacheDir();
            root = new File(cache != null ? cache : context.getCacheDir(), "nim");
        } else {
            return null;
        }
        File dir = new File(root, name);
        dir.mkdirs();
        return dir;
    }

    // ---- main thread delivery and observers ----

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static void observe(String key, Observer<?> observer, boolean register) {
        synchronized (LOCK) {
            List<Observer> list = observers.get(key);
            if (list == null) {
                list = new ArrayList<>();
                observers.put(key, list);
            }
            list.remove(observer);
            if (register) {
                list.add(observer);
            }
        }
    }

    /** hands the event to the observers registered for key when it is delivered */
    @SuppressWarnings("unchecked")
    static void emit(final String key, final Object event) {
        post(new Runnable() {
            @Override
            public void run() {
                List<Observer> list;
                synchronized (LOCK) {
                    list = observers.containsKey(key) ? new ArrayList<>(observers.get(key)) : Collections.<Observer>emptyList();
                }
                for (Observer observer : list) {
                    // a list event comes as a list of its own to each observer, which may change it
                    observer.onEvent(event instanceof List ? new ArrayList<>((List<?>) event) : event);
                }
            }
        });
    }

    /** NIMClient.config: a new client process; the server's data stay */
    static void resetClient() {
        synchronized (LOCK) {
            observers.clear();
            account = null;
            status = StatusCode.UNLOGIN;
            chattingId = null;
            chattingType = SessionTypeEnum.None;
        }
    }

    // ---- messages (callers hold LOCK) ----

    static StandInFuture<Void> send(MessageImpl message, String from) {
        int code = ResponseCode.RES_SUCCESS;
        if (TextUtils.isEmpty(from)) {
            code = ResponseCode.RES_EXCEPTION;
        } else if (TextUtils.isEmpty(message.sessionId)) {
            code = ResponseCode.RES_EPARAM;
        } else if (message.sessionType == SessionTypeEnum.Team) {
            TeamRecord team = teams.get(message.sessionId);
            if (team == null) {
                code = ResponseCode.RES_TEAM_ENOTEXIST;
            } else if (!team.members.contains(from)) {
                code = ResponseCode.RES_TEAM_EMEMBER_NOTEXIST;
            }
        } else if (blackList(message.sessionId).contains(from)) {
            code = ResponseCode.RES_IN_BLACK_LIST;
        }
        if (!TextUtils.isEmpty(from)) {
            message.fromAccount = from;
            message.fromNick = nick(from);
        }
        message.direct = MsgDirectionEnum.Out;
        if (message.seq == 0) {
            message.seq = ++lastSeq;
        }
        if (code == ResponseCode.RES_SUCCESS && message.attachment instanceof FileAttachment) {
            code = upload(message, from);
        }
        message.status = code == ResponseCode.RES_SUCCESS ? MsgStatusEnum.success : MsgStatusEnum.fail;
        if (!TextUtils.isEmpty(from)) {
            MessageImpl local = store(from, message.copy(false));
            RecentInfo recent = touchRecent(from, local, false);
            if (from.equals(account)) {
                emit(MSG_STATUS, local.copy(false));
                emit(RECENT, Collections.singletonList(new RecentInfo(recent)));
            }
        }
        if (code == ResponseCode.RES_SUCCESS) {
            MessageImpl server = message.copy(true);
            history.add(server);
            deliver(server);
        }
        return new StandInFuture<Void>().finish(code, null);
    }

    /** the stand-in's upload: the file stays where it is and is reachable by its file URL; a thumbnail is kept */
    private static int upload(MessageImpl message, String from) {
        FileAttachment attachment = (FileAttachment) message.attachment;
        if (TextUtils.isEmpty(attachment.getUrl())) {
            File file = attachment.getPath() != null ? new File(attachment.getPath()) : null;
            if (file == null || !file.isFile()) {
                message.attachStatus = AttachStatusEnum.fail;
                return ResponseCode.RES_EPARAM;
            }
            attachment.setUrl(Uri.fromFile(file).toString());
            attachment.setSize(file.length());
            writeThumb(attachment);
            if (from.equals(account)) {
                emit(PROGRESS, new AttachmentProgress(message.uuid, file.length(), file.length()));
            }
        }
        message.attachStatus = AttachStatusEnum.transferred;
        return ResponseCode.RES_SUCCESS;
    }

    private static void writeThumb(FileAttachment attachment) {
        String target = attachment.getThumbPathForSave();
        Bitmap thumb = null;
        try {
            if (attachment instanceof ImageAttachment) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(attachment.getPath(), opts);
                opts.inSampleSize = Math.max(1, Math.max(opts.outWidth, opts.outHeight) / 480);
                opts.inJustDecodeBounds = false;
                thumb = BitmapFactory.decodeFile(attachment.getPath(), opts);
            } else if (attachment instanceof VideoAttachment) {
                thumb = ThumbnailUtils.createVideoThumbnail(attachment.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
            }
            if (thumb != null && target != null) {
                FileOutputStream out = new FileOutputStream(target);
                thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** hands a server message to the accounts it is for; team notifications go to the actor as well */
    static void deliver(MessageImpl server) {
        List<String> receivers;
        if (server.sessionType == SessionTypeEnum.Team) {
            TeamRecord team = teams.get(server.sessionId);
            receivers = team != null ? new ArrayList<>(team.members) : new ArrayList<String>();
        } else {
            receivers = Collections.singletonList(server.sessionId);
        }
        boolean notification = server.msgType == MsgTypeEnum.notification;
        for (String receiver : receivers) {
            if (receiver.equals(server.fromAccount) && !notification) {
                continue;
            }
            MessageImpl message = store(receiver, viewFor(receiver, server));
            boolean viewing = receiver.equals(account) && isChatting(message.sessionId, message.sessionType);
            RecentInfo recent = touchRecent(receiver, message, !notification && !viewing);
            if (receiver.equals(account)) {
                emit(RECEIVE, new ArrayList<>(Collections.singletonList((IMMessage) message.copy(false))));
                emit(RECENT, Collections.singletonList(new RecentInfo(recent)));
            }
        }
    }

    /** a server message as the account sees it: its session is the peer for P2P, its direction In unless sent by it */
    static MessageImpl viewFor(String owner, MessageImpl server) {
        MessageImpl message = server.copy(false);
        boolean mine = owner.equals(server.fromAccount);
        message.direct = mine ? MsgDirectionEnum.Out : MsgDirectionEnum.In;
        if (!mine && server.sessionType == SessionTypeEnum.P2P) {
            message.sessionId = server.fromAccount;
        }
        message.status = MsgStatusEnum.success;
        return message;
    }

    static MessageImpl store(String owner, MessageImpl message) {
        if (message.seq == 0) {
            message.seq = ++lastSeq;
        }
        local(owner).put(message.uuid, message);
        return message;
    }

    static Map<String, MessageImpl> local(String owner) {
        Map<String, MessageImpl> map = localMessages.get(owner);
        if (map == null) {
            map = new LinkedHashMap<>();
            localMessages.put(owner, map);
        }
        return map;
    }

    static boolean isChatting(String sessionId, SessionTypeEnum type) {
        return type == chattingType && TextUtils.equals(sessionId, chattingId);
    }

    // ---- recent contacts (callers hold LOCK) ----

    static Map<String, RecentInfo> recents(String owner) {
        Map<String, RecentInfo> map = recents.get(owner);
        if (map == null) {
            map = new LinkedHashMap<>();
            recents.put(owner, map);
        }
        return map;
    }

    static RecentInfo touchRecent(String owner, MessageImpl message, boolean unread) {
        String key = message.sessionType + "/" + message.sessionId;
        RecentInfo recent = recents(owner).get(key);
        if (recent == null) {
            recent = new RecentInfo();
            recent.contactId = message.sessionId;
            recent.sessionType = message.sessionType;
            recents(owner).put(key, recent);
        }
        recent.recentMessageId = message.uuid;
        recent.content = message.content;
        recent.time = message.time;
        recent.msgStatus = message.status;
        if (unread) {
            recent.unreadCount++;
        }
        return recent;
    }

    /** sets the session's unread count of the logged-in account to 0 and tells the observers */
    static void clearUnread(String sessionId, SessionTypeEnum type) {
        if (account == null) {
            return;
        }
        RecentInfo recent = recents(account).get(type + "/" + sessionId);
        if (recent != null && recent.unreadCount != 0) {
            recent.unreadCount = 0;
            emit(RECENT, Collections.singletonList(new RecentInfo(recent)));
        }
    }

    // ---- accounts and teams (callers hold LOCK) ----

    static String nick(String account) {
        UserInfo user = account != null ? users.get(account) : null;
        return user != null ? user.getName() : null;
    }

    static Set<String> blackList(String owner) {
        Set<String> set = blackLists.get(owner);
        if (set == null) {
            set = new HashSet<>();
            blackLists.put(owner, set);
        }
        return set;
    }

    static TeamRecord team(String teamId) {
        TeamRecord team = teams.get(teamId);
        if (team == null) {
            team = new TeamRecord(teamId);
            teams.put(teamId, team);
        }
        return team;
    }

    /** tells the logged-in account, if in the team, that a member joined or left */
    static void memberChanged(TeamRecord team, String member, boolean joined) {
        if (account != null && (team.members.contains(account) || member.equals(account))) {
            List<TeamMember> list = Collections.<TeamMember>singletonList(new MemberInfo(member));
            emit(joined ? MEMBER_UPDATE : MEMBER_REMOVE, list);
        }
    }

    /** a team notification of the actor's join or leave, kept in the history and delivered to the members */
    static void notifyTeam(TeamRecord team, String actor, NotificationType type) {
        MessageImpl message = (MessageImpl) newMessage(team.id, SessionTypeEnum.Team, MsgTypeEnum.notification, null,
                new MemberChangeAttachment(type, Collections.singletonList(actor)), System.currentTimeMillis());
        message.fromAccount = actor;
        message.fromNick = nick(actor);
        message.status = MsgStatusEnum.success;
        message.seq = ++lastSeq;
        history.add(message);
        deliver(message);
    }

    /** rebuilds a file attachment from its toJson text */
    static MsgAttachment parseFileAttachment(FileAttachment source, String json) {
        FileAttachment attachment;
        try {
            JSONObject object = new JSONObject(json);
            if (source instanceof ImageAttachment) {
                ImageAttachment image = new ImageAttachment();
                image.setWidth(object.optInt("w"));
                image.setHeight(object.optInt("h"));
                attachment = image;
            } else if (source instanceof VideoAttachment) {
                VideoAttachment video = new VideoAttachment();
                video.setWidth(object.optInt("w"));
                video.setHeight(object.optInt("h"));
                video.setDuration(object.optLong("dur"));
                attachment = video;
            } else if (source instanceof AudioAttachment) {
                AudioAttachment audio = new AudioAttachment();
                audio.setDuration(object.optLong("dur"));
                attachment = audio;
            } else {
                attachment = new FileAttachment();
            }
            attachment.setPath(object.has("path") ? object.getString("path") : null);
            attachment.setSize(object.optLong("size"));
            attachment.setUrl(object.has("url") ? object.getString("url") : null);
            attachment.setDisplayName(object.has("name") ? object.getString("name") : null);
        } catch (Exception e) {
            return null;
        }
        return attachment;
    }

    static final class UserInfo implements NimUserInfo {
        private final String account, name, avatar, signature;

        UserInfo(String account, String name, String avatar, String signature) {
            this.account = account;
            this.name = name;
            this.avatar = avatar;
            this.signature = signature;
        }

        @Override
        public String getAccount() {
            return account;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getAvatar() {
            return avatar;
        }

        @Override
        public String getSignature() {
            return signature;
        }
    }

    static final class TeamRecord {
        final String id;
        String name, icon, extServer;
        final Set<String> members = new LinkedHashSet<>();
        /** accounts that are or were members: they keep the team locally */
        final Set<String> known = new HashSet<>();
        final Map<String, TeamMessageNotifyTypeEnum> notifyTypes = new HashMap<>();

        TeamRecord(String id) {
            this.id = id;
        }

        void addMember(String member) {
            members.add(member);
            known.add(member);
            notifyTypes.put(member, TeamMessageNotifyTypeEnum.All);
        }

        Team viewFor(String owner) {
            TeamMessageNotifyTypeEnum type = notifyTypes.get(owner);
            return new TeamInfo(id, name, icon, extServer, members.size(), type != null ? type : TeamMessageNotifyTypeEnum.All,
                    members.contains(owner));
        }
    }

    static final class TeamInfo implements Team {
        private final String id, name, icon, extServer;
        private final int memberCount;
        private final TeamMessageNotifyTypeEnum notifyType;
        private final boolean myTeam;

        TeamInfo(String id, String name, String icon, String extServer, int memberCount,
                 TeamMessageNotifyTypeEnum notifyType, boolean myTeam) {
            this.id = id;
            this.name = name;
            this.icon = icon;
            this.extServer = extServer;
            this.memberCount = memberCount;
            this.notifyType = notifyType;
            this.myTeam = myTeam;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getIcon() {
            return icon;
        }

        @Override
        public int getMemberCount() {
            return memberCount;
        }

        @Override
        public String getExtServer() {
            return extServer;
        }

        @Override
        public TeamMessageNotifyTypeEnum getMessageNotifyType() {
            return notifyType;
        }

        @Override
        public boolean isMyTeam() {
            return myTeam;
        }
    }

    static final class MemberInfo implements TeamMember {
        private final String account;

        MemberInfo(String account) {
            this.account = account;
        }

        @Override
        public String getAccount() {
            return account;
        }
    }

    static final class RecentInfo implements RecentContact {
        String contactId, recentMessageId, content;
        SessionTypeEnum sessionType;
        long time;
        MsgStatusEnum msgStatus;
        int unreadCount;

        RecentInfo() {
        }

        /** a snapshot handed to the app */
        RecentInfo(RecentInfo other) {
            contactId = other.contactId;
            recentMessageId = other.recentMessageId;
            content = other.content;
            sessionType = other.sessionType;
            time = other.time;
            msgStatus = other.msgStatus;
            unreadCount = other.unreadCount;
        }

        @Override
        public String getContactId() {
            return contactId;
        }

        @Override
        public SessionTypeEnum getSessionType() {
            return sessionType;
        }

        @Override
        public String getRecentMessageId() {
            return recentMessageId;
        }

        @Override
        public String getContent() {
            return content;
        }

        @Override
        public long getTime() {
            return time;
        }

        @Override
        public void setMsgStatus(MsgStatusEnum status) {
            msgStatus = status;
        }

        @Override
        public int getUnreadCount() {
            return unreadCount;
        }
    }
}
