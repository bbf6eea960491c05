package com.dralerel.wegoo.music.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's back end: the in-memory state of its Main, Login, IM and Game services,
 * seeded from seed.json (field names = the seed's keys), and the rules they share: sessions,
 * coins, task progress, and the JSON forms of users and feeds as the app's beans read them.
 */
public final class Store {
    static final String IM_PREFIX = "wegoo";
    static final SecureRandom RANDOM = new SecureRandom();

    /** Settings of the seed: coin rules, task sizes, texts. */
    public static class Settings {
        int coin_rate = 10000, withdraw_min = 200000, new_user_coins, invite_reward;
        String coin_tip = "";
        List<Integer> signin_coins = new ArrayList<>();
        int view_laptime = 30, view_total = 10, view_award = 10, view_ext_award = 50;
        int chat_laptime = 60, chat_total = 5, chat_award = 5;
        public JsonObject login_window = new JsonObject();
        List<String> link_domains = new ArrayList<>(), ping_domains = new ArrayList<>(), greetings = new ArrayList<>();
        String link_tip = "", link_hint = "", firstwithdraw_text = "", firstwithdraw_button = "";
        int firstwithdraw_min = 100, class_version = 1;
    }

    public static class User {
        public String id, name, avatar = "", sign = "", m2, fb, google, inv_code, invited_by, distinct = "", tag = "", created_at;
        public int age, gender, status, coins, chat_price, apprentices, earned;
        public boolean loginWindowShown, progressShown = true;
        public Set<String> follows = new LinkedHashSet<>(), likes = new LinkedHashSet<>(), commentLikes = new LinkedHashSet<>();
        public Set<String> blacks = new LinkedHashSet<>(), paidChats = new LinkedHashSet<>(), pushAwards = new LinkedHashSet<>();
        public Set<String> signins = new LinkedHashSet<>(), singleDone = new LinkedHashSet<>(), claimed = new LinkedHashSet<>();
        public List<Map<String, Object>> history = new ArrayList<>();
        public List<Map<String, Object>> messages = new ArrayList<>();
        public Map<String, Integer> progress = new HashMap<>();
        public String day = "";
        public int viewLaps, chatLaps, loopCoins;
    }

    public static class Feed {
        public String feed_id, content_type, title = "", author, data_from = "user", share_url = "", hash_value, spider_id = "";
        public int topic_id, width, height, like_num, comment_num, share_num, fb_share_num, download_num, dislike_num;
        long ready_time;
        public Map<String, Object> pics, vedio, gif, textpics;
    }

    public static class Comment {
        public String comment_id, feed_id, uid, comment_text;
        public int comment_pid, leval, like_num;
        long comment_time;
    }

    public static class Topic {
        public int topic_id, classId, hot, open = 1;
        public String name, img = "", description = "", channel = "", owner, group_id = "", copywriting = "";
        public boolean tab, recommend;
        public Set<String> members = new LinkedHashSet<>();
    }

    public static class Activity {
        public int id, topic_id, status = 1, share_count, award_coin, award_ratio;
        String type, title, desc = "", cover = "", act_url = "", author;
        long created_at;
        boolean needLogin, top;
        public Set<String> zans = new LinkedHashSet<>();
        public List<ActComment> comments = new ArrayList<>();
    }

    public static class ActComment {
        public int id;
        public String uid, comment;
        public Set<String> zans = new LinkedHashSet<>();
    }

    public static class Game {
        int gid, reward_rate, show_type = 1, status = 1;
        long reward_pool;
        public String gtype, title, name, img, gurl, rule, g_name;
        List<Map<String, Object>> btns = new ArrayList<>();
        public Map<String, Integer> week = new HashMap<>(), last = new HashMap<>();
    }

    static class Task {
        int id, type, award_value, award_type = 1, need = 1, rank;
        String title, description = "", _goto = "", action;
    }

    public static class Seed {
        Settings settings = new Settings();
        public List<Map<String, String>> classes = new ArrayList<>();
        List<User> users = new ArrayList<>();
        List<Topic> topics = new ArrayList<>();
        List<Feed> feeds = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
        List<Activity> activities = new ArrayList<>();
        public List<Game> games = new ArrayList<>();
        List<Task> tasks = new ArrayList<>();
        public List<JsonObject> pushes = new ArrayList<>();
    }

    /** A red packet: coins split into number parts, grabbed once each. */
    static class RedPacket {
        int id, number, coin;
        String uuid, from, to, topic_id, group_id, title;
        long created;
        List<Integer> parts = new ArrayList<>();
        Map<String, Object[]> grabs = new LinkedHashMap<>();
    }

    final Gson gson = new Gson();
    public final String base;
    public final Seed seed;
    public final Settings cfg;
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, String> tokens = new HashMap<>();
    final Map<String, String[]> guestTokens = new HashMap<>();
    final Map<String, String> uploadTokens = new HashMap<>();
    public final List<Feed> feeds = new ArrayList<>();
    public final Map<String, Comment> comments = new LinkedHashMap<>();
    public final Map<Integer, Topic> topics = new LinkedHashMap<>();
    public final Map<Integer, Activity> activities = new LinkedHashMap<>();
    final Map<Integer, RedPacket> reds = new HashMap<>();
    /** The feed classes each device (m2) chose in the first-run guide. */
    public final Map<String, Set<String>> deviceClasses = new HashMap<>();
    /** The pushes push/getPush handed to each user (or device). */
    public final Map<String, Set<String>> devicePushes = new HashMap<>();
    public final Map<String, String> deviceGcm = new HashMap<>();
    /** What the app sent in: feedback and reports, user events, IM group behaviour, log groups. */
    public final List<Object> feedbacks = new ArrayList<>(), reports = new ArrayList<>(), events = new ArrayList<>(), logs = new ArrayList<>();
    /** The lang header (the app's language) of the last request to each API path. */
    public final Map<String, String> langs = new HashMap<>();
    private int seq = 100000;

    Store(String json, String base) {
        this.base = base;
        seed = gson.fromJson(json, Seed.class);
        cfg = seed.settings;
        for (User u : seed.users) {
            if (u.inv_code == null) u.inv_code = "I" + u.id;
            u.avatar = url(u.avatar);
            users.put(u.id, u);
        }
        for (Topic t : seed.topics) {
            t.img = url(t.img);
            topics.put(t.topic_id, t);
        }
        for (Feed f : seed.feeds) {
            resolve(f);
            feeds.add(f);
        }
        feeds.sort((a, b) -> Long.compare(b.ready_time, a.ready_time));
        for (Comment c : seed.comments) comments.put(c.comment_id, c);
        for (Activity a : seed.activities) {
            a.cover = url(a.cover);
            activities.put(a.id, a);
        }
        for (Game g : seed.games) g.img = url(g.img);
        for (JsonObject p : seed.pushes) {
            for (String k : new String[]{"big_pic", "overlay_pic"}) p.addProperty(k, url(p.has(k) ? p.get(k).getAsString() : ""));
        }
    }

    String nextId() {
        return String.valueOf(++seq);
    }

    static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    static String today() {
        return LocalDate.now().toString();
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** Lower-case hex MD5 of the UTF-8 bytes, as the app's SignUtils and QuerySignInterceptor make it. */
    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    /** A media name of the seed becomes this server's URL; full URLs stay. */
    String url(String s) {
        if (s == null || s.isEmpty()) return "";
        return s.startsWith("http") ? s : base + "/media/" + s;
    }

    @SuppressWarnings("unchecked")
    private void resolve(Feed f) {
        f.share_url = url(f.share_url);
        for (Map<String, Object> r : new Map[]{f.pics, f.textpics, f.vedio, f.gif}) {
            if (r != null) r.replaceAll((k, v) -> v instanceof Double ? (Object) ((Double) v).intValue() : v);
        }
        for (Map<String, Object> r : new Map[]{f.pics, f.textpics}) {
            if (r == null) continue;
            Object key = r.containsKey("src") ? "src" : "pics";
            List<String> list = new ArrayList<>();
            for (Object s : (List<Object>) r.getOrDefault(key, new ArrayList<>())) list.add(url((String) s));
            r.put((String) key, list);
        }
        for (Map<String, Object> r : new Map[]{f.vedio, f.gif}) {
            if (r == null) continue;
            for (String k : new String[]{"src", "front_pic", "maskimg"}) {
                if (r.get(k) instanceof String) r.put(k, url((String) r.get(k)));
            }
        }
    }

    // ----- users and sessions

    User user(String id) {
        return id == null ? null : users.get(id);
    }

    User newUser(String name, int status) {
        User u = new User();
        u.id = nextId();
        u.name = name;
        u.status = status;
        u.avatar = url("avatar" + (1 + Integer.parseInt(u.id) % 6) + ".png");
        u.inv_code = "I" + u.id;
        u.created_at = today();
        users.put(u.id, u);
        if (cfg.new_user_coins > 0) credit(u, cfg.new_user_coins, "New user gift");
        return u;
    }

    public String issueToken(User u) {
        String token = hex(16);
        tokens.put(token, u.id);
        return token;
    }

    /** LoginRemoteData.data: LoginInfo with user, auth_token, first_login, yunxin_token, ext. */
    public Map<String, Object> loginInfo(User u, String token, boolean first) {
        imProfile(u);
        Map<String, Object> user = m("id", u.id, "name", u.name, "sign", u.sign, "avatar", u.avatar, "age", String.valueOf(u.age),
                "gender", u.gender, "created_at", u.created_at, "updated_at", today(), "status", u.status);
        return m("user", user, "auth_token", token, "first_login", first,
                "yunxin_token", m("account", IM_PREFIX + u.id, "token", md5("im" + u.id)), "ext", ext(u));
    }

    /** The user's IM account as this service registers it on the IM server: a guest's nick is "guest". */
    static void imProfile(User u) {
        try {
            com.netease.nimlib.sdk.StandInServer.putUser(IM_PREFIX + u.id, u.status == 1 ? "guest" : u.name, u.avatar, u.sign);
        } catch (NoClassDefFoundError e) {
            // no IM stand-in in this process
        }
    }

    Map<String, Object> ext(User u) {
        List<Object> symbol = new ArrayList<>();
        if (u.apprentices > 0) symbol.add(m("name", "Inviter", "icon", url("badge.png")));
        return m("symbol", symbol, "inv_code", u.inv_code);
    }

    Map<String, Object> userInfo(User u) {
        return m("id", u.id, "gender", u.gender, "age", u.age, "name", u.name, "avatar", u.avatar, "big_avatar", u.avatar, "sign", u.sign);
    }

    Map<String, Object> author(User u, User viewer) {
        if (u == null) return m("id", "", "avatar", "", "name", "", "is_follow", 0, "sign", "");
        return m("id", u.id, "avatar", u.avatar, "name", u.name, "is_follow", follows(viewer, u.id) ? 1 : 0, "sign", u.sign);
    }

    static boolean follows(User viewer, String uid) {
        return viewer != null && viewer.follows.contains(uid);
    }

    List<User> followers(String uid) {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) if (u.follows.contains(uid)) list.add(u);
        return list;
    }

    // ----- feeds

    Feed feed(String id) {
        for (Feed f : feeds) if (f.feed_id.equals(id)) return f;
        return null;
    }

    /** A feed as NewsFeedItem / DetailFeedItem reads it, with the viewer's like and follow state. */
    JsonObject feedJson(Feed f, User viewer) {
        JsonObject o = gson.toJsonTree(f).getAsJsonObject();
        o.addProperty("is_like", viewer != null && viewer.likes.contains(f.feed_id) ? 1 : 0);
        o.addProperty("uid", Integer.parseInt(f.author));
        o.addProperty("ready_time", f.ready_time * 1000L);
        o.add("author_info", gson.toJsonTree(author(user(f.author), viewer)));
        Topic t = topics.get(f.topic_id);
        if (t != null) {
            o.addProperty("classId", t.classId);
            List<String> avatars = new ArrayList<>();
            for (String id : t.members) if (avatars.size() < 3 && user(id) != null) avatars.add(user(id).avatar);
            o.add("topic_info", gson.toJsonTree(m("img", t.img, "hot", t.hot, "avatars", avatars, "description", t.description,
                    "topic_id", t.topic_id, "classId", t.classId, "name", t.name, "im_id", t.group_id, "total", t.members.size())));
        }
        return o;
    }

    List<Object> feedList(List<Feed> list, int from, int count, User viewer) {
        List<Object> out = new ArrayList<>();
        for (int i = Math.max(0, from); i < list.size() && out.size() < count; i++) out.add(feedJson(list.get(i), viewer));
        return out;
    }

    /** The first picture of a feed, for message cards. */
    @SuppressWarnings("unchecked")
    static String cover(Feed f) {
        if (f.gif != null) return (String) f.gif.get("maskimg");
        if (f.vedio != null) return (String) f.vedio.get("front_pic");
        Map<String, Object> r = f.pics != null ? f.pics : f.textpics;
        List<String> l = r == null ? null : (List<String>) r.getOrDefault(f.pics != null ? "src" : "pics", null);
        return l == null || l.isEmpty() ? "" : l.get(0);
    }

    /** An interactive message (like, comment, share, follow) in the feed author's message centre. */
    public void notify(String toUid, User from, String type, Feed f, String text) {
        User to = user(toUid);
        if (to == null || from == null || to == from) return;
        to.messages.add(0, m("uid", from.id, "type", type, "feed_id", f == null ? "" : f.feed_id, "name", from.name, "avatar", from.avatar,
                "feed_pic", f == null ? "" : cover(f), "comment_content", text == null ? "" : text,
                "content_type", f == null ? "" : f.content_type, "time", now(), "read", false));
    }

    // ----- coins, awards and tasks

    void credit(User u, int coins, String desc) {
        u.coins += coins;
        u.history.add(0, m("coin", coins, "time", now(), "desc", desc));
    }

    /** LemonRemoteData.award: type 1 coin, 2 sign-in, ...; shown by the app when award > 0. */
    static Map<String, Object> award(int type, int coins, String title, String description) {
        return m("type", type, "title", title, "description", description, "award", coins, "desc_deputy", "",
                "button_text", "OK", "autorun", 0, "toasttext", title, "_goto", "", "awardKey", "award_" + hex(4));
    }

    /** Daily counters start again on a new day. */
    static void roll(User u) {
        if (!today().equals(u.day)) {
            u.day = today();
            u.viewLaps = 0;
            u.chatLaps = 0;
            u.loopCoins = 0;
            u.progress.keySet().removeIf(k -> k.startsWith("loop:"));
        }
    }

    static String taskKey(Task t) {
        return (t.type == 2 ? "loop:" : "single:") + t.id;
    }

    /** Counts one action towards the user's tasks; a task just completed pays its coins and returns its award. */
    Map<String, Object> progress(User u, String action) {
        if (u == null) return null;
        roll(u);
        Map<String, Object> award = null;
        for (Task t : seed.tasks) {
            if (!action.equals(t.action) || (t.type != 2 && u.singleDone.contains(String.valueOf(t.id)))) continue;
            int n = u.progress.merge(taskKey(t), 1, Integer::sum);
            if (n == t.need) {
                credit(u, t.award_value, t.title);
                if (t.type == 2) u.loopCoins += t.award_value;
                else u.singleDone.add(String.valueOf(t.id));
                award = award(1, t.award_value, t.title, t.description);
            }
        }
        return award;
    }

    Map<String, Object> taskItem(Task t, User u) {
        int n = u == null ? 0 : u.progress.getOrDefault(taskKey(t), 0);
        boolean done = n >= t.need || (u != null && t.type != 2 && u.singleDone.contains(String.valueOf(t.id)));
        Map<String, Object> info = n == 0 && !done ? null : m("user_id", Integer.parseInt(u.id), "task_id", t.id,
                "is_complete", done ? 1 : 0, "task_step", Math.min(n, t.need) + "/" + t.need, "complete_date", done ? (int) now() : 0,
                "created_at", u.day, "updated_at", u.day, "is_draw", done ? 1 : 0);
        return m("id", t.id, "title", t.title, "type", t.type, "award_value", t.award_value, "award_type", t.award_type,
                "description", t.description, "updated_at", today(), "created_at", today(), "complete_info", info,
                "_goto", t._goto, "bnttext", done ? "Done" : "Go", "rank", t.rank, "status", done ? 1 : 0);
    }

    String money(int coins) {
        return String.format(java.util.Locale.US, "%.2f", coins / (double) cfg.coin_rate);
    }
}
