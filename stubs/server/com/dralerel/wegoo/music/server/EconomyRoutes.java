package com.dralerel.wegoo.music.server;

import com.dralerel.wegoo.music.server.BackendServer.ApiError;
import com.dralerel.wegoo.music.server.BackendServer.Req;
import com.dralerel.wegoo.music.server.Store.Game;
import com.dralerel.wegoo.music.server.Store.RedPacket;
import com.dralerel.wegoo.music.server.Store.Task;
import com.dralerel.wegoo.music.server.Store.User;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.dralerel.wegoo.music.server.Store.m;

/**
 * Stand-in for the coin economy of the Main service (balance, history, sign-in, tasks, watch and
 * chat tasks, reward popups, push rewards, invitations, red packets) and for the Game service
 * (lobby, ranks, prizes).
 */
final class EconomyRoutes {
    private EconomyRoutes() {
    }

    static void register(BackendServer s) {
        Store st = s.store;
        Store.Settings cfg = st.cfg;

        s.on("GET", "coin/balance", r -> balance(st, r.member()));
        s.on("GET", "economics/coin/balance", r -> balance(st, r.me()));
        s.on("GET", "coin/histories", r -> {
            User me = r.me();
            int page = Math.max(1, r.i("page")), num = r.i("number") > 0 ? r.i("number") : 20;
            List<Object> list = new ArrayList<>(me.history);
            return m("more", page * num < list.size(), "lists", FeedRoutes.slice(list, page, num));
        });

        // Sign-in: the k-th sign-in of the week earns signin_coins[k]. A guest may sign in once; after that
        // the app is told (1209) to have the user log in.
        s.on("GET", "economics/activity/signin", r -> signin(st, r.user == null ? null : r.me()));
        s.on("POST", "economics/activity/signin", r -> {
            User me = r.me();
            if (me.status != 0 && !me.signins.isEmpty() && !me.signins.contains(Store.today())) throw new ApiError(1209, "Log in to keep signing in");
            if (me.signins.contains(Store.today())) throw new ApiError(30002, "Signed in today already");
            int coin = cfg.signin_coins.get(Math.min(weekCount(me), cfg.signin_coins.size() - 1));
            me.signins.add(Store.today());
            st.credit(me, coin, "Daily sign-in");
            st.progress(me, "signin");
            r.award(Store.award(2, coin, "Signed in", "+" + coin + " coins"));
            return signin(st, me);
        });

        s.on("GET", "economics/activity/task", r -> {
            User me = r.user == null ? null : r.me();
            List<Object> single = new ArrayList<>(), loop = new ArrayList<>();
            int singleAll = 0, singleGot = 0, loopAll = 0;
            for (Task t : st.seed.tasks) {
                (t.type == 2 ? loop : single).add(st.taskItem(t, me));
                if (t.type == 2) {
                    loopAll += t.award_value;
                } else {
                    singleAll += t.award_value;
                    if (me != null && me.singleDone.contains(String.valueOf(t.id))) singleGot += t.award_value;
                }
            }
            return m("single", single, "loop", loop, "newieInfo", m("hascoins", singleGot, "totalcoins", singleAll),
                    "dailyInfo", m("hascoins", me == null ? 0 : me.loopCoins, "totalcoins", loopAll),
                    "canashout", me != null && me.coins >= cfg.withdraw_min ? 1 : 0);
        });

        // Watch-time task: each completed lap of view_laptime seconds pays view_award, up to view_total a day, then the bonus.
        s.on("GET", "economics/activity/viewtask", r -> {
            User me = r.me();
            int task = 0, ext = 0;
            if (r.i("isTaskSubmit") == 1 && me.viewLaps < cfg.view_total) {
                me.viewLaps++;
                st.credit(me, task = cfg.view_award, "Watching");
                if (me.viewLaps == cfg.view_total) st.credit(me, ext = cfg.view_ext_award, "Watching bonus");
                r.award(st.progress(me, "view"));
            }
            return m("playtask", lap("Watch and earn", "Coins for every " + cfg.view_laptime + " s of watching", me.viewLaps, cfg.view_total, cfg.view_laptime, cfg.view_award),
                    "playext", lap("Daily watching bonus", "Finish all laps today", me.viewLaps, cfg.view_total, cfg.view_laptime, cfg.view_ext_award),
                    "award", m("task", task, "ext", ext));
        });

        // Chat-time task in circles.
        s.on("GET", "economics/activity/chattask", r -> {
            User me = r.me();
            int paid = 0;
            if (r.i("submit") == 1 && me.chatLaps < cfg.chat_total) {
                me.chatLaps++;
                st.credit(me, paid = cfg.chat_award, "Chatting");
            }
            return m("hasmore", cfg.chat_total - me.chatLaps, "award_value", paid, "laptime", cfg.chat_laptime);
        });

        s.on("GET", "economics/activity/getstatus", r -> m("status", r.user != null && r.user.coins >= cfg.firstwithdraw_min ? 1 : 0,
                "description", cfg.firstwithdraw_text, "button_text", cfg.firstwithdraw_button));

        // The new-user popup (it asks a guest to log in) comes once and pays its award.
        s.on("GET", "economics/activity/loginwindow", r -> {
            User me = r.me();
            if (me.loginWindowShown || me.status == 0) return m("type", 0, "award", 0);
            me.loginWindowShown = true;
            int award = cfg.login_window.has("award") ? cfg.login_window.get("award").getAsInt() : 0;
            if (award > 0) st.credit(me, award, "Welcome gift");
            return cfg.login_window;
        });

        // Pushes: the next one this user or device has not had; opening one pays its award once.
        s.on("GET", "push/getPush", r -> {
            Set<String> had = st.devicePushes.computeIfAbsent(r.user != null ? r.user.id : r.s("m2"), k -> new LinkedHashSet<>());
            for (JsonObject p : st.seed.pushes) if (had.add(p.get("push_id").getAsString())) return p;
            throw new ApiError(20004, "no push");
        });
        s.on("POST", "economics/activity/pushaward", r -> {
            User me = r.me();
            for (JsonObject p : st.seed.pushes) {
                int coins = p.has("award") ? p.get("award").getAsInt() : 0;
                if (p.get("push_id").getAsString().equals(r.s("extra")) && coins > 0 && me.pushAwards.add(r.s("extra"))) {
                    st.credit(me, coins, "Push reward");
                    r.award(Store.award(1, coins, "Reward", p.get("title").getAsString()));
                }
            }
            return null;
        });

        // Invitations: a new account may fill in an inviter's code; both earn coins.
        s.on("GET", "economics/relation/banner", r -> invitation(st, r.user));
        s.on("GET", "economics/relation/student/progress", r -> {
            User me = r.member();
            if (me.progressShown || me.apprentices == 0) return null;
            me.progressShown = true;
            return invitation(st, me);
        });

        // Red packets: the sender pays at once; each of number parts is grabbed once; after a day the rest goes back.
        s.on("GET", "activity/red/create", r -> createRed(st, r, r.s("topic_id"), r.s("group_id"), null, r.i("number")));
        s.on("GET", "activity/red/createPerRed", r -> createRed(st, r, "", "", strip(r.s("t_uid")), 1));
        s.on("GET", "activity/red/grab", r -> grab(st, r));
        s.on("GET", "activity/red/grabPer", r -> grab(st, r));

        // Games.
        s.on("GET", "game/api/game_lobby_info", r -> {
            int page = Math.max(1, r.i("page"));
            List<Object> list = new ArrayList<>(), rules = new ArrayList<>(), types = new ArrayList<>();
            Set<String> seen = new LinkedHashSet<>();
            boolean tip = false;
            for (Game g : st.seed.games) {
                List<Object> top = new ArrayList<>();
                for (String[] e : ranking(g.week)) {
                    User u = st.user(e[0]);
                    if (top.size() < 3 && u != null) top.add(m("uid", Integer.parseInt(u.id), "name", u.name, "coin", Long.parseLong(e[1])));
                }
                list.add(m("title", g.title, "reward_pool", g.reward_pool, "reward_rate", g.reward_rate, "name", g.name, "gid", g.gid,
                        "gtype", g.gtype, "rank", r.user == null ? 0 : rankOf(g.week, r.user.id), "gurl", g.gurl, "img", g.img, "top_player", top,
                        "rule", g.rule, "end_time", weekEnd(), "status", g.status, "btns", g.btns, "show_type", g.show_type));
                if (seen.add(g.gtype)) {
                    rules.add(m("gtype", g.gtype, "rule", g.rule));
                    types.add(m("gid", g.gid, "g_name", g.g_name != null ? g.g_name : g.name, "gurl", g.gurl, "gtype", g.gtype));
                }
                // the tip stays while last week's prize of a game is still to take
                tip |= r.user != null && prize(rankOf(g.last, r.user.id)) > 0 && recStatus(g, r.user) == 0;
            }
            return m("game_rules", rules, "game_list", FeedRoutes.slice(list, page, 10), "page", page, "page_size", 10,
                    "more", page * 10 < list.size() ? 1 : 0, "reward_tip", tip ? 1 : 0, "game_type", types);
        });
        s.on("GET", "game/api/rank_list", r -> {
            Game g = game(st, r.s("gtype"));
            boolean last = r.i("is_last") == 1;
            int page = Math.max(1, r.i("page")), size = r.i("page_size") > 0 ? r.i("page_size") : 10;
            List<Object> list = new ArrayList<>();
            for (String[] e : ranking(last ? g.last : g.week)) {
                User u = st.user(e[0]);
                if (u != null) list.add(m("name", u.name, "avatar", u.avatar, "rank", list.size() + 1, "uid", Integer.parseInt(u.id), "coin", Integer.parseInt(e[1])));
            }
            Object mine = r.i("is_me") == 1 && r.user != null ? myRank(g, r.user, last) : null;
            return m("my_rank", mine, "rank_list", FeedRoutes.slice(list, page, size), "page", page, "page_size", size,
                    "page_count", Math.max(1, (list.size() + size - 1) / size));
        });
        s.on("GET", "game/api/my_rank", r -> {
            Game g = game(st, r.s("gtype"));
            return m("my_rank", myRank(g, r.me(), r.i("is_last") == 1), "rank_list", new ArrayList<>(), "page", 1, "page_size", 10, "page_count", 1);
        });
        s.on("GET", "game/api/rec_award", r -> {
            User me = r.member();
            Game g = game(st, r.s("gtype"));
            int prize = prize(rankOf(g.last, me.id));
            if (prize == 0 || recStatus(g, me) != 0) throw new ApiError(30004, "No prize to take");
            if (LoginRoutes.parse(FeedRoutes.plain(r.s("award")), -1) != prize) throw new ApiError(400, "Wrong prize");
            me.claimed.add(g.gtype);
            st.credit(me, prize, "Prize of " + g.name);
            r.award(Store.award(1, prize, "Prize of " + g.name, "Rank " + rankOf(g.last, me.id) + " last week"));
            return null;
        });
    }

    static Map<String, Object> balance(Store st, User u) {
        return m("balance", u.coins, "txcount", st.cfg.withdraw_min, "tip", st.cfg.coin_tip, "money", st.money(u.coins));
    }

    static int weekCount(User u) {
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        int n = 0;
        for (int d = 0; d < 7; d++) if (u.signins.contains(monday.plusDays(d).toString())) n++;
        return n;
    }

    static Map<String, Object> signin(Store st, User u) {
        int count = u == null ? 0 : weekCount(u);
        boolean signed = u != null && u.signins.contains(Store.today());
        int week = LocalDate.now().get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < st.cfg.signin_coins.size(); i++) {
            boolean today = i == (signed ? count - 1 : count);
            list.add(m("id", i + 1, "user_id", u == null ? 0 : Integer.parseInt(u.id), "coin", st.cfg.signin_coins.get(i), "week_day", i + 1,
                    "year_week", week, "textcolor", today ? 1 : 0, "istoday", today ? 1 : 0, "issignin", i < count ? 1 : 0,
                    "created_at", Store.today(), "updated_at", Store.today()));
        }
        return m("list", list, "week_signin_cnt", count, "coins", st.cfg.signin_coins, "today_is_signed", signed ? 1 : 0);
    }

    static Map<String, Object> lap(String title, String desc, int done, int total, int laptime, int award) {
        return m("title", title, "description", desc, "complete", done, "total", total, "hasmore", done < total ? 1 : 0, "laptime", laptime, "award", award);
    }

    static Map<String, Object> invitation(Store st, User u) {
        int type = u != null && u.apprentices > 0 ? 3 : u != null && u.status == 0 && u.invited_by == null && Store.today().equals(u.created_at) ? 1 : 2;
        return m("reward", st.cfg.invite_reward, "type", type, "apprentices", u == null ? 0 : u.apprentices,
                "earned", u == null ? 0 : u.earned, "income", u == null ? 0 : u.apprentices * st.cfg.invite_reward);
    }

    /** IM accounts carry the prefix; the API speaks plain user ids. */
    static String strip(String id) {
        return id.startsWith(Store.IM_PREFIX) ? id.substring(Store.IM_PREFIX.length()) : id;
    }

    static Object createRed(Store st, Req r, String topic, String group, String to, int number) {
        User me = r.member();
        int coin = r.i("coin");
        if (number < 1 || coin < number) throw new ApiError(400, "Too few coins for that many parts");
        if (coin > me.coins) throw new ApiError(30001, "Not enough coins");
        if (to != null && st.user(to) == null) throw new ApiError(20002, "no such user");
        RedPacket p = new RedPacket();
        p.id = Integer.parseInt(st.nextId());
        p.uuid = Store.hex(8);
        p.from = me.id;
        p.to = to;
        p.topic_id = topic;
        p.group_id = group;
        p.number = number;
        p.coin = coin;
        p.title = FeedRoutes.plain(r.s("title"));
        p.created = Store.now();
        int left = coin;
        for (int i = number; i > 1; i--) {
            int part = 1 + Store.RANDOM.nextInt(Math.max(1, 2 * (left - i) / i + 1));
            p.parts.add(part);
            left -= part;
        }
        p.parts.add(left);
        Collections.shuffle(p.parts, Store.RANDOM);
        st.credit(me, -coin, "Red packet sent");
        st.reds.put(p.id, p);
        return m("id", p.id, "uuid", p.uuid);
    }

    static Object grab(Store st, Req r) {
        User me = r.member();
        RedPacket p = st.reds.get(r.i("id"));
        if (p == null || !p.uuid.equals(r.s("uuid"))) throw new ApiError(20002, "no such red packet");
        boolean expired = Store.now() - p.created > 86400;
        if (expired && p.grabs.size() < p.number && !p.grabs.containsKey("")) {
            int rest = 0;
            for (int i = p.grabs.size(); i < p.number; i++) rest += p.parts.get(i);
            p.grabs.put("", new Object[]{0L, 0});
            st.credit(st.user(p.from), rest, "Red packet returned");
        }
        int taken = p.grabs.containsKey("") ? p.grabs.size() - 1 : p.grabs.size();
        boolean mayGrab = p.to == null ? !me.id.equals(p.from) || p.number > 1 : me.id.equals(p.to);
        if (!expired && mayGrab && !p.grabs.containsKey(me.id) && taken < p.number) {
            int part = p.parts.get(taken++);
            p.grabs.put(me.id, new Object[]{Store.now(), part});
            st.credit(me, part, "Red packet from " + st.user(p.from).name);
        }
        List<Object> lists = new ArrayList<>();
        for (Map.Entry<String, Object[]> e : p.grabs.entrySet()) {
            User u = st.user(e.getKey());
            if (u != null) lists.add(m("user", m("avatar", u.avatar, "name", u.name, "id", u.id), "time", e.getValue()[0], "coin", e.getValue()[1]));
        }
        User from = st.user(p.from);
        Object[] mine = p.grabs.get(me.id);
        return m("grabCoin", mine == null ? 0 : mine[1], "coin", p.coin, "number", p.number, "grab", mine == null ? 0 : mine[1],
                "status", taken >= p.number ? 1 : expired ? 2 : 0, "user", m("avatar", from.avatar, "name", from.name, "id", from.id), "lists", lists);
    }

    static Game game(Store st, String gtype) {
        for (Game g : st.seed.games) if (g.gtype.equals(gtype)) return g;
        throw new ApiError(20002, "no such game");
    }

    /** [uid, score] pairs, best first. */
    static List<String[]> ranking(Map<String, Integer> scores) {
        List<String[]> list = new ArrayList<>();
        scores.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue())
                .forEach(e -> list.add(new String[]{e.getKey(), String.valueOf(e.getValue())}));
        return list;
    }

    static int rankOf(Map<String, Integer> scores, String uid) {
        List<String[]> list = ranking(scores);
        for (int i = 0; i < list.size(); i++) if (list.get(i)[0].equals(uid)) return i + 1;
        return 0;
    }

    static int prize(int rank) {
        return rank == 1 ? 1000 : rank == 2 ? 500 : rank == 3 ? 300 : rank > 0 && rank <= 10 ? 100 : 0;
    }

    /** As the app reads it: 0 last week's prize (sys_reward) still to take, 3 taken. */
    static int recStatus(Game g, User u) {
        return u.claimed.contains(g.gtype) ? 3 : 0;
    }

    static Map<String, Object> myRank(Game g, User u, boolean last) {
        Map<String, Integer> scores = last ? g.last : g.week;
        int rank = rankOf(scores, u.id);
        return m("coin", scores.getOrDefault(u.id, 0), "rank", rank, "rec_status", last ? recStatus(g, u) : 0, "sys_reward", prize(rank));
    }

    static long weekEnd() {
        return LocalDate.now().with(DayOfWeek.MONDAY).plusWeeks(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }
}
