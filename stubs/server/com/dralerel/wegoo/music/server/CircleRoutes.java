package com.dralerel.wegoo.music.server;

import com.dralerel.wegoo.music.server.BackendServer.ApiError;
import com.dralerel.wegoo.music.server.Store.ActComment;
import com.dralerel.wegoo.music.server.Store.Activity;
import com.dralerel.wegoo.music.server.Store.Topic;
import com.dralerel.wegoo.music.server.Store.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.dralerel.wegoo.music.server.Store.m;

/**
 * Stand-in for the IM service (ImApiManager.ImApi: circles, their members, paid 1:1 chat, block
 * list, chat reports) and the circle activities of the Main service (lists, likes, comments,
 * shares, reports).
 */
final class CircleRoutes {
    private CircleRoutes() {
    }

    /**
     * The circles' IM teams as this service made them on the IM server: name, icon, the circle's
     * topic in the server extension ({"t_id": ...}) and its members. Told to the IM SDK stand-in
     * when the app runs in this process; run alone there is none to tell.
     */
    static void imTeams(Store st) {
        try {
            for (Topic t : st.topics.values()) {
                if (t.group_id.isEmpty()) continue;
                List<String> accounts = new ArrayList<>();
                for (String id : t.members) accounts.add(Store.IM_PREFIX + id);
                com.netease.nimlib.sdk.StandInServer.putTeam(t.group_id, t.name, t.img, "{\"t_id\":\"" + t.topic_id + "\"}", accounts);
            }
        } catch (NoClassDefFoundError e) {
            // no IM stand-in in this process
        }
    }

    static void register(BackendServer s) {
        Store st = s.store;
        imTeams(st);

        s.on("GET", "app/topic/topicGroupInfo", r -> {
            Topic t = topic(st, r.s("topic_id"));
            List<Object> users = new ArrayList<>();
            for (String id : t.members) {
                User u = st.user(id);
                if (u != null && users.size() < 8) users.add(m("avatar", u.avatar, "role", id.equals(t.owner) ? 1 : 0, "medal", ""));
            }
            return m("group_id", t.group_id, "th_img", t.img, "th_info", t.description, "total", t.members.size(), "th_hot", t.hot,
                    "th_name", t.name, "is_sub", subscribed(t, r.user), "open", t.open, "users", users);
        });
        s.on("GET", "app/topic/isSub", r -> m("is_sub", subscribed(topic(st, r.s("topic_id")), r.user) == 1));
        s.on("POST", "app/topic/subTopic", r -> {
            User me = r.member();
            Topic t = topic(st, r.s("topic_id"));
            if (r.i("cancel") == 1) {
                t.members.remove(me.id);
            } else if (t.members.add(me.id)) {
                t.hot++;
                r.award(st.progress(me, "join"));
            }
            return m("is_sub", subscribed(t, me) == 1);
        });
        s.on("GET", "app/topic/topicSubUsers", r -> {
            Topic t = topic(st, r.s("topic_id"));
            List<Object> list = new ArrayList<>();
            for (String id : t.members) {
                User u = st.user(id);
                if (u != null) list.add(m("name", u.name, "avatar", u.avatar, "sign", u.sign, "uid", u.id, "role", id.equals(t.owner) ? 1 : 0,
                        "symbol", u.apprentices > 0 ? new String[]{"Inviter"} : new String[0]));
            }
            int page = Math.max(1, r.i("page")), size = r.i("page_size") > 0 ? r.i("page_size") : 10;
            return m("count", list.size(), "more", page * size < list.size(), "page_count", Math.max(1, (list.size() + size - 1) / size),
                    "users", FeedRoutes.slice(list, page, size));
        });
        // A user's circles; recommend=1 (my topics) adds circles to join on the first page.
        s.on("GET", "app/topic/userSubTopics", r -> {
            List<Object> mine = new ArrayList<>(), other = new ArrayList<>();
            for (Topic t : st.topics.values()) {
                Map<String, Object> item = m("themeId", String.valueOf(t.topic_id), "themeImage", t.img, "themeIntro", t.description, "themeName", t.name);
                if (t.members.contains(r.s("uid"))) mine.add(item);
                else if (other.size() < 6) other.add(item);
            }
            int page = Math.max(1, r.i("page")), size = r.i("page_size") > 0 ? r.i("page_size") : 20;
            return m("topic_infos", FeedRoutes.slice(mine, page, size),
                    "recommend_topics", r.s("recommend").equals("1") && page == 1 ? other : new ArrayList<>(), "more", page * size < mine.size());
        });
        s.on("GET", "app/api/group/behavior", r -> {
            st.events.add(m("uid", r.user == null ? "" : r.user.id, "group_behavior", r.q));
            return m("lists", new ArrayList<>());
        });

        // 1:1 chat: opening a chat with someone who does not follow you back costs their chat_price once.
        s.on("GET", "app/message/personMsgChk", r -> {
            User me = r.member();
            User other = FeedRoutes.user(st, EconomyRoutes.strip(r.s("t_uid")));
            boolean free = me.paidChats.contains(other.id) || other.follows.contains(me.id);
            return m("deduct_coin", free ? 0 : other.chat_price);
        });
        s.on("GET", "app/message/chatDecute", r -> {
            User me = r.member();
            User other = FeedRoutes.user(st, EconomyRoutes.strip(r.s("t_uid")));
            if (me.paidChats.contains(other.id) || other.follows.contains(me.id) || other.chat_price == 0) return m("deduct_coin", 0);
            if (me.coins < other.chat_price) throw new ApiError(30001, "Not enough coins");
            st.credit(me, -other.chat_price, "Chat with " + other.name);
            me.paidChats.add(other.id);
            return m("deduct_coin", other.chat_price);
        });
        // is_cancel 1 blocks, 2 unblocks.
        s.on("GET", "app/message/chatBlack", r -> {
            User me = r.member();
            String other = EconomyRoutes.strip(r.s("t_uid"));
            if (r.s("is_cancel").equals("2")) me.blacks.remove(other);
            else me.blacks.add(other);
            return m("is_black", me.blacks.contains(other) ? 1 : 0);
        });
        s.on("POST", "app/message/chatReport", r -> FeedRoutes.report(st, r, "chat", "content", "email", "img_url", "t_uid", "im_id"));

        // Circle activities (votes, guesses, games): lists (without the pinned one), the pinned one, likes, comments, shares,
        // reports.
        s.on("GET", "activity/lists", r -> {
            List<Object> list = new ArrayList<>();
            for (Activity a : st.activities.values()) if (!a.top && String.valueOf(a.topic_id).equals(r.s("topic_id"))) list.add(0, activity(st, a, r.user));
            int page = Math.max(1, r.i("page")), num = r.i("number") > 0 ? r.i("number") : 10;
            return m("more", page * num < list.size(), "lists", FeedRoutes.slice(list, page, num));
        });
        s.on("GET", "activity/top", r -> {
            for (Activity a : st.activities.values()) if (a.top && String.valueOf(a.topic_id).equals(r.s("topic_id"))) return activity(st, a, r.user);
            throw new ApiError(20004, "no pinned activity");
        });
        s.on("GET", "activity/zan", r -> {
            User me = r.member();
            Activity a = activity(st, r.i("id"));
            if (r.i("action") == 1) a.zans.add(me.id);
            else a.zans.remove(me.id);
            return m("zan_count", a.zans.size());
        });
        s.on("GET", "activity/share", r -> {
            Activity a = activity(st, r.i("id"));
            a.share_count += Math.max(1, r.i("count"));
            return m("share_count", a.share_count);
        });
        s.on("GET", "activity/comments", r -> {
            Activity a = activity(st, r.i("id"));
            List<Object> list = new ArrayList<>();
            for (ActComment c : a.comments) list.add(0, comment(st, c, r.user));
            int page = Math.max(1, r.i("page")), num = r.i("number") > 0 ? r.i("number") : 10;
            return m("more", page * num < list.size(), "lists", FeedRoutes.slice(list, page, num));
        });
        s.on("GET", "activity/comment", r -> {
            User me = r.member();
            Activity a = activity(st, r.i("id"));
            String text = FeedRoutes.plain(r.s("comment")).trim();
            if (text.isEmpty()) throw new ApiError(400, "empty comment");
            ActComment c = new ActComment();
            c.id = Integer.parseInt(st.nextId());
            c.uid = me.id;
            c.comment = text;
            a.comments.add(c);
            return comment(st, c, me);
        });
        s.on("GET", "activity/comment/zan", r -> {
            User me = r.member();
            for (ActComment c : activity(st, r.i("id")).comments) {
                if (c.id != r.i("comment_id")) continue;
                if (r.i("action") == 1) c.zans.add(me.id);
                else c.zans.remove(me.id);
                return m("zan_count", c.zans.size());
            }
            throw new ApiError(20002, "no such comment");
        });
        s.on("POST", "activity/reportCircle", r -> FeedRoutes.report(st, r, "activity", "id", "type", "content", "email", "img_url"));
    }

    static int subscribed(Topic t, User u) {
        return u != null && t.members.contains(u.id) ? 1 : 0;
    }

    static Topic topic(Store st, String id) {
        Topic t = st.topics.get(LoginRoutes.parse(id, -1));
        if (t == null) throw new ApiError(20002, "no such circle");
        return t;
    }

    static Activity activity(Store st, int id) {
        Activity a = st.activities.get(id);
        if (a == null) throw new ApiError(20002, "no such activity");
        return a;
    }

    /** CircleActivityItem: type, topicId and info. */
    static Map<String, Object> activity(Store st, Activity a, User viewer) {
        User author = st.user(a.author);
        List<String> covers = new ArrayList<>();
        for (ActComment c : a.comments) {
            User u = st.user(c.uid);
            if (u != null && covers.size() < 3 && !covers.contains(u.avatar)) covers.add(u.avatar);
        }
        Map<String, String> shareTopics = new HashMap<>();
        Topic t = st.topics.get(a.topic_id);
        if (t != null) shareTopics.put(String.valueOf(t.topic_id), t.name);
        Map<String, Object> info = m("id", a.id, "title", a.title, "desc", a.desc, "created_at", a.created_at,
                "author", author == null ? null : m("id", author.id, "name", author.name, "avatar", author.avatar), "type", a.type,
                "award", m("ratio", a.award_ratio, "coin", a.award_coin), "users", m("total", a.comments.size(), "covers", covers),
                "cover", a.cover, "needLogin", a.needLogin, "act_url", a.act_url, "topic_id", String.valueOf(a.topic_id), "status", a.status,
                "zan_count", a.zans.size(), "has_zan", viewer != null && a.zans.contains(viewer.id), "comment_count", a.comments.size(),
                "share_count", a.share_count, "shareTopics", shareTopics);
        return m("type", a.type, "topicId", String.valueOf(a.topic_id), "info", info);
    }

    static Map<String, Object> comment(Store st, ActComment c, User viewer) {
        User u = st.user(c.uid);
        return m("id", c.id, "comment", c.comment, "zan_count", c.zans.size(), "has_zan", viewer != null && c.zans.contains(viewer.id),
                "user", m("id", c.uid, "name", u == null ? "" : u.name, "avatar", u == null ? "" : u.avatar));
    }
}
