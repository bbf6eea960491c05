package com.dralerel.wegoo.music.server;

import com.dralerel.wegoo.music.server.BackendServer.ApiError;
import com.dralerel.wegoo.music.server.BackendServer.Req;
import com.dralerel.wegoo.music.server.Store.Comment;
import com.dralerel.wegoo.music.server.Store.Feed;
import com.dralerel.wegoo.music.server.Store.Topic;
import com.dralerel.wegoo.music.server.Store.User;
import com.google.gson.JsonObject;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.dralerel.wegoo.music.server.Store.m;

/**
 * Stand-in for the Main service's feed side: feed lists, detail, likes, follows, views, shares,
 * downloads, comments, users, home tabs and interest classes, publishing, messages and reports.
 */
final class FeedRoutes {
    private FeedRoutes() {
    }

    static void register(BackendServer s) {
        Store st = s.store;

        // Home feed: is_refresh starts from the newest; load-more goes on from offset, round again at the end.
        s.on("GET", "feeds/getFeedListRecommend", r -> {
            List<Feed> list = recommended(st, r.s("m2"));
            // "More like this": deep_param names a channel, and only the feeds of its topics come.
            if (!r.s("deep_param").isEmpty()) {
                list.removeIf(f -> st.topics.get(f.topic_id) == null || !st.topics.get(f.topic_id).channel.equals(r.s("deep_param")));
            }
            int num = r.i("num") > 0 ? r.i("num") : 10;
            long offset = r.s("is_refresh").equals("1") ? 0 : Math.max(0, parseLong(r.s("offset")));
            List<Object> out = new ArrayList<>();
            for (int k = 0; k < Math.min(num, list.size()); k++) out.add(st.feedJson(list.get((int) ((offset + k) % list.size())), r.user));
            return m("offset", offset + out.size(), "feeds", out, "last_page", list.isEmpty() ? 1 : 0);
        });

        // "More like this": the other feeds of a topic, or of the topic of the given feed, for the detail's
        // swipe list, whose pages hold pictures, gifs and videos; articles are not among them.
        s.on("GET", "feeds/getFeedListRecommendByTopicId", r -> {
            Feed f = st.feed(r.s("topic_id"));
            int topic = st.topics.containsKey(r.i("topic_id")) ? r.i("topic_id") : f == null ? -1 : f.topic_id;
            List<Feed> list = new ArrayList<>();
            for (Feed x : st.feeds) if (x.topic_id == topic && x != f && x.textpics == null) list.add(x);
            return m("offset", 0, "feeds", st.feedList(list, 0, 20, r.user), "last_page", 1);
        });

        s.on("GET", "feeds/getFollowFeeds", r -> {
            User me = r.member();
            List<Feed> list = new ArrayList<>();
            for (Feed f : st.feeds) if (me.follows.contains(f.author)) list.add(f);
            int page = Math.max(1, r.i("page"));
            if ((page - 1) * 10 >= list.size()) throw new ApiError(20001, "no more followed feeds");
            return m("offset", page, "feeds", st.feedList(list, (page - 1) * 10, 10, me), "last_page", page * 10 >= list.size() ? 1 : 0);
        });

        s.on("GET", "feeds/getTopicFeedList", r -> {
            List<Feed> list = new ArrayList<>();
            for (Feed f : st.feeds) if (String.valueOf(f.topic_id).equals(r.s("topic_id"))) list.add(f);
            if (!r.s("orderby").equals("time")) list.sort(Comparator.comparingInt((Feed f) -> f.like_num + f.comment_num * 2).reversed());
            int page = Math.max(1, r.i("page"));
            return m("offset", page * 10, "feeds", st.feedList(list, (page - 1) * 10, 10, r.user), "last_page", page * 10 >= list.size() ? 1 : 0);
        });

        BackendServer.Route authorFeeds = r -> {
            List<Feed> list = new ArrayList<>();
            User liker = st.user(r.s("author_id"));
            boolean liked = r.path.equals("feeds/getFeedListByLike");
            // the new author page's cover grids (V2 posts, likes) hold pictures, gifs and videos; articles are not among them
            boolean grid = !r.path.equals("feeds/getFeedByAuthorid");
            for (Feed f : st.feeds) {
                if (grid && f.textpics != null) continue;
                if (liked ? liker != null && liker.likes.contains(f.feed_id) : f.author.equals(r.s("author_id"))) list.add(f);
            }
            int page = Math.max(1, r.i("page")), limit = r.i("limit") > 0 ? r.i("limit") : 10;
            return m("sum_num", list.size(), "last_page", page * limit >= list.size() ? 1 : 0,
                    "feeds", st.feedList(list, (page - 1) * limit, limit, r.user));
        };
        s.on("GET", "feeds/getFeedByAuthorid", authorFeeds);
        s.on("GET", "feeds/getFeedByAuthoridV2", authorFeeds);
        s.on("GET", "feeds/getFeedListByLike", authorFeeds);

        s.on("GET", "feeds/getFeedDetail", r -> {
            Feed f = feed(st, r.s("feed_id"));
            return m("feeds", Arrays.asList(st.feedJson(f, r.user)));
        });

        s.on("POST", "feeds/addLike", r -> {
            User me = r.me();
            Feed f = feed(st, r.s("feed_id"));
            if (r.s("cancel").equals("1")) {
                if (me.likes.remove(f.feed_id)) f.like_num--;
            } else if (me.likes.add(f.feed_id)) {
                f.like_num++;
                st.notify(f.author, me, "like", f, null);
                r.award(st.progress(me, "like"));
            }
            return m("like_num", f.like_num, "is_like", me.likes.contains(f.feed_id) ? 1 : 0);
        });

        s.on("POST", "feeds/addFollow", r -> {
            User me = r.member();
            User author = st.user(r.s("author_id"));
            if (author == null || author == me) throw new ApiError(400, "no such author");
            if (r.s("cancel").equals("1")) {
                me.follows.remove(author.id);
            } else if (me.follows.add(author.id)) {
                st.notify(author.id, me, "follow", null, null);
                r.award(st.progress(me, "follow"));
            }
            return m("is_follow", me.follows.contains(author.id) ? 1 : 0);
        });

        s.on("POST", "feeds/addDownload", r -> ++feed(st, r.s("feed_id")).download_num);

        s.on("POST", "feeds/addShare", r -> {
            Feed f = feed(st, r.s("feed_id"));
            f.share_num++;
            if (r.s("channel").toLowerCase().startsWith("f")) f.fb_share_num++;
            if (r.user != null) {
                st.notify(f.author, r.me(), "share", f, null);
                r.award(st.progress(r.user, "share"));
            }
            return m("share_num", f.share_num);
        });

        s.on("GET", "infos/addView", r -> {
            Feed f = feed(st, r.s("feed_id"));
            Map<String, Object> v = f.vedio != null ? f.vedio : f.textpics != null ? f.textpics : f.pics != null ? f.pics : f.gif;
            int views = ((Number) v.getOrDefault("view_num", 0)).intValue() + 1;
            v.put("view_num", views);
            return m("view", views);
        });

        // Comments, newest first; a reply names its parent in comment_pid (level 1).
        s.on("GET", "comments/getCommentByFeedid", r -> {
            List<Comment> list = new ArrayList<>();
            for (Comment c : st.comments.values()) if (c.feed_id.equals(r.s("feed_id"))) list.add(0, c);
            int page = Math.max(1, r.i("page")), limit = r.i("limit") > 0 ? r.i("limit") : 10;
            List<Object> out = new ArrayList<>();
            for (int i = (page - 1) * limit; i < list.size() && out.size() < limit; i++) out.add(comment(st, list.get(i), r.user));
            return m("comment", out, "last_page", page * limit >= list.size() ? 1 : 0);
        });

        s.on("POST", "comments/publishComment", r -> {
            User me = r.member();
            Feed f = feed(st, r.s("feed_id"));
            if (r.s("comment_text").trim().isEmpty()) throw new ApiError(400, "empty comment");
            Comment c = new Comment();
            c.comment_id = st.nextId();
            c.feed_id = f.feed_id;
            c.uid = me.id;
            c.comment_text = r.s("comment_text").trim();
            c.comment_pid = st.comments.containsKey(r.s("comment_pid")) ? r.i("comment_pid") : 0;
            c.leval = c.comment_pid == 0 ? 0 : 1;
            c.comment_time = Store.now();
            st.comments.put(c.comment_id, c);
            f.comment_num++;
            st.notify(f.author, me, "comment", f, c.comment_text);
            r.award(st.progress(me, "comment"));
            return m("comment_id", c.comment_id);
        });

        s.on("POST", "comments/addCommentLike", r -> {
            User me = r.me();
            Comment c = st.comments.get(r.s("comment_id"));
            if (c == null) throw new ApiError(20002, "no such comment");
            if (r.s("cancel").equals("1")) {
                if (me.commentLikes.remove(c.comment_id)) c.like_num--;
            } else if (me.commentLikes.add(c.comment_id)) {
                c.like_num++;
            }
            return m("like_num", c.like_num);
        });

        // Users and follows.
        s.on("GET", "users/getUserInfo", r -> st.userInfo(user(st, r.s("uid"))));
        s.on("GET", "users/getUserInfoDetail", r -> {
            User u = user(st, r.s("uid"));
            return m("user", st.userInfo(u), "ext", st.ext(u));
        });
        s.on("GET", "users/getUserLikeAndFollowNum", r -> {
            User u = user(st, r.s("author_id"));
            long likes = 0;
            for (Feed f : st.feeds) if (f.author.equals(u.id)) likes += f.like_num;
            return m("follow_num", u.follows.size(), "follower_num", st.followers(u.id).size(), "like_num", likes,
                    "follow_status", Store.follows(r.user, u.id) ? 1 : 0);
        });
        s.on("GET", "users/hasFollow", r -> m("isFollow", Store.follows(r.user, r.s("author_id")) ? 1 : 0));
        s.on("GET", "users/getFollowList", r -> {
            User me = r.member();
            List<Object> list = new ArrayList<>();
            for (String id : me.follows) {
                User u = st.user(id);
                if (u != null) list.add(m("author_id", u.id, "avatar", u.avatar, "name", u.name, "sign", u.sign, "time", Store.now()));
            }
            int page = Math.max(1, r.i("page"));
            return m("last_page", page * 20 >= list.size() ? 1 : 0, "follow_list", slice(list, page, 20), "follow_num", list.size());
        });
        s.on("GET", "users/getFollowerList", r -> {
            User me = r.member();
            List<Object> list = new ArrayList<>();
            for (User u : st.followers(me.id)) {
                list.add(m("avatar", u.avatar, "name", u.name, "uid", u.id, "eachother", me.follows.contains(u.id) ? 1 : 0, "time", Store.now(), "sign", u.sign));
            }
            int page = Math.max(1, r.i("page"));
            return m("last_page", page * 20 >= list.size() ? 1 : 0, "follower_list", slice(list, page, 20), "follower_num", list.size());
        });
        // Friends: people who follow each other; offset is the cursor the last page returned.
        s.on("GET", "friend/list", r -> {
            User me = r.member();
            List<Object> list = new ArrayList<>();
            for (User u : st.followers(me.id)) {
                if (me.follows.contains(u.id)) list.add(m("uid", Integer.parseInt(u.id), "name", u.name, "avatar", u.avatar, "sign", u.sign, "follow_him", 1, "follow_me", 1));
            }
            int from = (int) Math.max(0, parseLong(r.s("offset")));
            List<Object> page = list.subList(Math.min(from, list.size()), Math.min(from + 20, list.size()));
            return m("cursor", String.valueOf(from + page.size()), "hasMore", from + page.size() < list.size(), "friends", new ArrayList<>(page));
        });
        // People to chat with: the seed's nearby users, but not oneself, nor (filter_follow=1) those followed.
        s.on("GET", "chats/getSexyUser", r -> {
            List<Object> list = new ArrayList<>();
            int total = r.i("total") > 0 ? r.i("total") : 6;
            for (User u : st.users.values()) {
                if (u.distinct.isEmpty() || u == r.user || (r.i("filter_follow") == 1 && Store.follows(r.user, u.id)) || list.size() >= total) continue;
                Topic t = null;
                for (Topic x : st.topics.values()) if (t == null && x.members.contains(u.id)) t = x;
                list.add(m("distinct", u.distinct, "uid", Integer.parseInt(u.id), "name", u.name, "avatar", u.avatar, "age", u.age,
                        "sex", u.gender, "sign", u.sign, "is_follow", Store.follows(r.user, u.id) ? 1 : 0,
                        "topic_id", t == null ? 0 : t.topic_id, "topic_name", t == null ? "" : t.name, "tag", u.tag));
            }
            return m("users", list, "_count", list.size());
        });

        // Home tabs, explore and interest classes.
        s.on("GET", "topics/getTopicList", r -> {
            List<Object> list = new ArrayList<>();
            for (Topic t : st.topics.values()) {
                if (!t.tab) continue;
                Feed last = null;
                for (Feed f : st.feeds) if (last == null && f.topic_id == t.topic_id) last = f;
                list.add(m("channel", t.channel, "hot", t.hot, "topic_name", t.name, "topic_description", t.description, "img", t.img,
                        "topic_id", t.topic_id, "last_time", last == null ? 0 : last.ready_time, "tips", 0,
                        "current_feed_id", last == null ? "" : last.feed_id, "current_feed_id_content_type", last == null ? "" : last.content_type));
            }
            return m("topic", list);
        });
        s.on("GET", "topics/getClassTopic", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, String> c : st.seed.classes) {
                List<Object> themes = new ArrayList<>();
                for (Topic t : st.topics.values()) {
                    if (String.valueOf(t.classId).equals(c.get("classId"))) themes.add(m("themeId", t.topic_id, "themeName", t.name, "themeImage", t.img, "themeIntro", t.description));
                }
                if (!themes.isEmpty()) list.add(m("classId", c.get("classId"), "className", c.get("className"), "topic", themes));
            }
            int page = Math.max(1, r.i("page"));
            return m("classes", slice(list, page, 4), "last_page", page * 4 >= list.size() ? 1 : 0);
        });
        s.on("GET", "recommends/getM2class", r -> {
            // A device whose classes are set already (before a reinstall) gets no guide again.
            if (st.deviceClasses.containsKey(r.s("m2"))) throw new ApiError(10003, "classes already set");
            List<Object> list = new ArrayList<>();
            for (Map<String, String> c : st.seed.classes) list.add(m("classId", Integer.parseInt(c.get("classId")), "className", c.get("className")));
            return m("classes", list);
        });
        s.on("POST", "recommends/addM2classId", r -> {
            if (st.deviceClasses.containsKey(r.s("m2"))) throw new ApiError(10003, "classes already set");
            st.deviceClasses.put(r.s("m2"), new LinkedHashSet<>(Arrays.asList(r.s("class_ids").split(","))));
            return null;
        });
        s.on("GET", "uploads/getClass", r -> m("version", st.cfg.class_version, "classes", st.seed.classes));
        s.on("GET", "uploads/getTopicbyclassIds", r -> {
            List<String> ids = Arrays.asList(r.s("classId").split(","));
            List<Object> list = new ArrayList<>();
            for (Topic t : st.topics.values()) if (ids.contains(String.valueOf(t.classId))) list.add(theme(t));
            return m("topics", list);
        });
        s.on("GET", "uploads/getSearchTopicId", r -> {
            List<Object> list = new ArrayList<>();
            String k = r.s("keyword").trim().toLowerCase();
            for (Topic t : st.topics.values()) if (!k.isEmpty() && t.name.toLowerCase().contains(k)) list.add(theme(t));
            return m("topics", list);
        });
        s.on("GET", "uploads/getRecommedTopic", r -> {
            List<Object> list = new ArrayList<>();
            for (Topic t : st.topics.values()) {
                if (t.recommend) list.add(m("topic_id", String.valueOf(t.topic_id), "img", t.img, "topic_name", t.name, "channel", t.channel, "topic_description", t.description));
            }
            return m("recommedCircles", list);
        });

        // Publishing: the duplicate check, the link rules, the post (a GET with the whole post in its query).
        s.on("GET", "uploads/getReadyWebsite", r -> m("checkDomain", st.cfg.link_domains, "checkTip", st.cfg.link_tip, "linkHint", st.cfg.link_hint));
        s.on("POST", "feed/checkExists", r -> {
            for (Feed f : st.feeds) if (!r.s("hash_value").isEmpty() && r.s("hash_value").equals(f.hash_value)) return m("result", 1, "reason", "This post has been published already");
            return m("result", 0, "reason", "");
        });
        s.on("GET", "uploads/publishFeeds", r -> publish(st, r));

        // Message centre: likes, comments, shares and follows of one's posts.
        s.on("GET", "message/tab", r -> {
            Map<String, Object> n = m("like", 0, "comment", 0, "follow", 0, "share", 0);
            if (r.user != null) for (Map<String, Object> x : r.user.messages) if (!(Boolean) x.get("read")) n.merge((String) x.get("type"), 1, (a, b) -> (Integer) a + (Integer) b);
            return n;
        });
        s.on("GET", "message/list", r -> {
            User me = r.me();
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> x : me.messages) {
                if (r.s("type").isEmpty() || r.s("type").equals(x.get("type"))) list.add(x);
            }
            int from = (int) Math.max(0, parseLong(r.s("offset")));
            List<Object> page = new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(from + 20, list.size())));
            for (Object x : page) ((Map<String, Object>) x).put("read", true);
            return m("more", from + page.size() < list.size(), "offset", String.valueOf(from + page.size()), "list", page);
        });

        // What is kept: feedback, reports, user events, push registrations.
        s.on("POST", "users/publishFeedback", r -> {
            Map<String, Object> fb = m("uid", r.user == null ? "" : r.user.id, "time", Store.now());
            for (Map.Entry<String, String> e : r.q.entrySet()) fb.put(e.getKey(), plain(e.getValue()));
            st.feedbacks.add(fb);
            return null;
        });
        s.on("POST", "users/publishTopicFeedback", r -> report(st, r, "topic", "content", "email", "img_url", "topic_id", "im_id"));
        s.on("GET", "logs/pushUserEvent", r -> {
            st.events.add(m("uid", r.user == null ? "" : r.user.id, "params", r.q));
            return null;
        });
        s.on("POST", "uploads/addm2Info", r -> {
            if (r.s("cancel").equals("1")) st.deviceGcm.remove(r.s("m2"));
            else st.deviceGcm.put(r.s("m2"), plain(r.s("gcmId")));
            return null;
        });
        s.on("GET", "setting/ping", r -> m("domains", st.cfg.ping_domains));
    }

    /** The feeds of the classes this device chose come first. */
    static List<Feed> recommended(Store st, String m2) {
        Set<String> chosen = st.deviceClasses.getOrDefault(m2, new LinkedHashSet<>());
        List<Feed> list = new ArrayList<>(st.feeds);
        list.sort(Comparator.comparingInt(f -> {
            Topic t = st.topics.get(f.topic_id);
            return t != null && chosen.contains(String.valueOf(t.classId)) ? 0 : 1;
        }));
        return list;
    }

    private static Object publish(Store st, Req r) {
        User me = r.member();
        String text = plain(r.s("text")).trim(), type = r.s("publishType");
        List<String> src = new ArrayList<>();
        for (String x : plain(r.s("src")).split(",")) if (!x.trim().isEmpty()) src.add(x.trim());
        Feed f = new Feed();
        f.feed_id = st.nextId();
        f.author = me.id;
        f.topic_id = LoginRoutes.parse(plain(r.s("topic_id")), 0);
        f.title = text;
        f.hash_value = r.s("hash_value");
        f.ready_time = Store.now();
        f.share_url = st.base + "/media/share.png";
        if (!type.equals("none") && !type.equals("link") && src.isEmpty()) return m("code", 1, "msg", "Nothing to publish");
        switch (type) {
            case "pics":
                f.content_type = "pics";
                f.pics = m("src", src);
                break;
            case "gif":
                f.content_type = "gif";
                f.gif = m("src", src.get(0), "maskimg", src.get(0));
                break;
            case "video":
            case "link":
                // base64url is Base64 of the link, then RandomUtils.toParam'd: one or two layers to undo.
                String link = type.equals("link") ? plain(r.s("base64url")).trim() : src.get(0);
                if (!link.contains("://")) link = plain(link).trim();
                String host = "";
                try {
                    host = String.valueOf(new URI(link).getHost());
                } catch (Exception ignored) {
                }
                boolean allowed = type.equals("video");
                for (String d : st.cfg.link_domains) allowed |= host.equals(d) || host.endsWith("." + d);
                if (!allowed) return m("code", 2, "msg", st.cfg.link_tip);
                f.content_type = "vedio";
                f.data_from = type.equals("link") ? "link" : "user";
                f.vedio = m("src", link, "front_pic", st.url("video_cover.png"), "vedio_id", f.feed_id,
                        "feed_time", LoginRoutes.parse(r.s("duration"), 0), "view_num", 0, "size", LoginRoutes.parse(r.s("size"), 0), "width", 160, "height", 120);
                break;
            default:
                if (text.isEmpty()) return m("code", 1, "msg", "Nothing to publish");
                f.content_type = "tp_big";
                f.textpics = m("type", 1, "title", text, "html", "<p>" + text.replace("&", "&amp;").replace("<", "&lt;") + "</p>", "author", me.name, "pics", new ArrayList<>());
        }
        st.feeds.add(0, f);
        r.award(st.progress(me, "publish"));
        return m("code", 0, "msg", "Published", "feed_id", f.feed_id);
    }

    static Object report(Store st, Req r, String kind, String... fields) {
        Map<String, Object> rep = m("kind", kind, "uid", r.user == null ? "" : r.user.id, "time", Store.now());
        for (String k : fields) rep.put(k, plain(r.s(k)));
        st.reports.add(rep);
        return null;
    }

    static Map<String, Object> comment(Store st, Comment c, User viewer) {
        User u = st.user(c.uid);
        return m("comment_id", c.comment_id, "uid", c.uid, "feed_id", c.feed_id, "comment_text", c.comment_text,
                "name", u == null ? "" : u.name, "avatar", u == null ? "" : u.avatar, "like_num", c.like_num, "comment_time", c.comment_time,
                "comment_pid", c.comment_pid, "is_like", viewer != null && viewer.commentLikes.contains(c.comment_id) ? 1 : 0, "leval", c.leval);
    }

    static Map<String, Object> theme(Topic t) {
        return m("themeId", String.valueOf(t.topic_id), "DATA_TYPE", 0, "themeName", t.name, "themeIntro", t.description,
                "channelId", String.valueOf(t.classId), "themeImage", t.img, "copywriting", t.copywriting);
    }

    static Feed feed(Store st, String id) {
        Feed f = st.feed(id);
        if (f == null) throw new ApiError(20002, "no such feed");
        return f;
    }

    static User user(Store st, String id) {
        User u = st.user(id);
        if (u == null) throw new ApiError(20002, "no such user");
        return u;
    }

    static List<Object> slice(List<Object> list, int page, int size) {
        return new ArrayList<>(list.subList(Math.min((page - 1) * size, list.size()), Math.min(page * size, list.size())));
    }

    static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * A value the app passed through RandomUtils / ParamCodec: Base64 (standard or URL-safe) of
     * UTF-8 text is decoded, a URL-encoded one is URL-decoded, anything else is taken as it is.
     */
    static String plain(String v) {
        if (v == null || v.isEmpty()) return "";
        if (v.length() % 4 == 0 && v.matches("[A-Za-z0-9+/_-]+={0,2}")) {
            try {
                String text = StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                        .decode(ByteBuffer.wrap(base64(v))).toString();
                if (!text.isEmpty() && text.chars().noneMatch(c -> c < 32 && c != '\n' && c != '\r' && c != '\t')) return text;
            } catch (Exception ignored) {
            }
        }
        if (v.matches(".*%[0-9A-Fa-f]{2}.*") || (v.contains("+") && !v.contains(" "))) {
            try {
                return URLDecoder.decode(v, "UTF-8");
            } catch (Exception ignored) {
            }
        }
        return v;
    }

    static byte[] base64(String v) {
        return (v.contains("-") || v.contains("_") ? Base64.getUrlDecoder() : Base64.getDecoder()).decode(v);
    }
}
