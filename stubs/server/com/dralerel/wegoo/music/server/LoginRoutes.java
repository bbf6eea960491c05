package com.dralerel.wegoo.music.server;

import com.dralerel.wegoo.music.server.BackendServer.ApiError;
import com.dralerel.wegoo.music.server.Store.User;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.dralerel.wegoo.music.server.Store.m;

/**
 * Stand-in for the Login service (LoginApi.LoginService): guest, Facebook and Google logins, token
 * refresh, profile, upload and log tokens, the nearby greeting.
 */
final class LoginRoutes {
    private LoginRoutes() {
    }

    static void register(BackendServer s) {
        Store st = s.store;

        // Guest step 1: a token, time and salt for this device and nonce.
        s.on("GET", "user/guest/login", r -> {
            if (r.s("m2").isEmpty() || r.s("nonce_str").isEmpty()) throw new ApiError(400, "m2 and nonce_str needed");
            String token = Store.hex(16), ts = String.valueOf(Store.now()), salt = Store.hex(8);
            st.guestTokens.put(token, new String[]{r.s("m2"), r.s("nonce_str"), ts, salt});
            return m("token", token, "ts", ts, "salt", salt);
        });

        // Guest step 2: sig = SignUtils.sign("m2=..&nonce_str=..&token=..&ts=.." + salt), values URL-encoded.
        s.on("POST", "user/guest/login", r -> {
            String token = r.header("token");
            String[] p = st.guestTokens.remove(token);
            if (p == null || !p[0].equals(r.s("m2")) || !p[1].equals(r.s("nonce_str")) || !p[2].equals(r.s("ts"))) {
                throw new ApiError(401, "unknown guest token");
            }
            String signed = "m2=" + enc(p[0]) + "&nonce_str=" + enc(p[1]) + "&token=" + enc(token) + "&ts=" + enc(p[2]) + p[3];
            if (!Store.md5(signed).equalsIgnoreCase(r.s("sig"))) throw new ApiError(401, "bad sig");
            User u = null;
            for (User x : st.users.values()) if (x.status == 1 && p[0].equals(x.m2)) u = x;
            if (u == null) {
                u = st.newUser("Guest " + Store.hex(2), 1);
                u.m2 = p[0];
            }
            return st.loginInfo(u, st.issueToken(u), false);
        });

        s.on("POST", "user/oauth/facebook/login", r -> social(st, r, "fb", "Facebook user"));
        s.on("POST", "user/oauth/google/login", r -> social(st, r, "google", "Google user"));

        // A known token is swapped for a new one; an unknown or revoked one is 410 (expired).
        s.on("POST", "user/oauth/refreshToken", r -> {
            String uid = st.tokens.remove(r.s("auth_token"));
            if (uid == null || st.user(uid) == null) throw new ApiError(410, "auth token expired");
            return st.loginInfo(st.user(uid), st.issueToken(st.user(uid)), false);
        });

        s.on("POST", "user/profile", r -> {
            User u = r.member();
            JsonObject body = BackendServer.GSON.fromJson(r.body, JsonObject.class);
            JsonObject user = body == null || !body.has("user") ? new JsonObject() : body.getAsJsonObject("user");
            if (user.has("name") && !user.get("name").getAsString().trim().isEmpty()) u.name = user.get("name").getAsString().trim();
            if (user.has("avatar")) u.avatar = user.get("avatar").getAsString();
            if (user.has("sign")) u.sign = user.get("sign").getAsString();
            if (user.has("age")) u.age = parse(user.get("age").getAsString(), u.age);
            if (user.has("gender")) u.gender = parse(user.get("gender").getAsString(), u.gender);
            r.award(st.progress(u, "profile"));
            return st.loginInfo(u, r.header("QnmAuth"), false);
        });

        for (String kind : new String[]{"avatar", "image", "video"}) {
            s.on("GET", "user/assets/token/" + kind, r -> {
                User u = kind.equals("avatar") ? r.member() : r.me();
                String token = Store.hex(12);
                st.uploadTokens.put(token, u.id);
                return m("upload_url", st.base + "/upload", "token", token, "dir", kind + "/" + u.id, "domain", st.base + "/files",
                        "expire_time", Store.now() + 3600);
            });
        }

        s.on("GET", "user/near/chat", r -> {
            List<User> near = new ArrayList<>();
            for (User u : st.users.values()) if (!u.distinct.isEmpty() && u != r.user) near.add(u);
            if (near.isEmpty()) throw new ApiError(20004, "nobody nearby");
            User u = near.get(Math.floorMod(r.s("m2").hashCode() + (int) (Store.now() / 3600), near.size()));
            List<String> g = st.cfg.greetings;
            return m("uid", u.id, "name", u.name, "avatar", u.avatar, "txt", g.isEmpty() ? "Hi!" : g.get(Integer.parseInt(u.id) % g.size()));
        });

        // Credentials for the log SDK stand-in, which posts its log groups to endpoint (/sls).
        s.on("GET", "log/token/aliyun", r -> m("credentials", m("AccessKeyId", "local-" + Store.hex(4), "AccessKeySecret", Store.hex(8),
                "SecurityToken", Store.hex(12), "Expiration", java.time.Instant.ofEpochSecond(Store.now() + 3600).toString()), "endpoint", st.base + "/sls", "logproject", "app-log", "logstore", "app-events",
                "expireTime", Store.now() + 3600, "diffTime", 0));
    }

    /** Facebook or Google: the body's userId finds the account, or makes one (first_login). */
    private static Map<String, Object> social(Store st, BackendServer.Req r, String kind, String name) {
        JsonObject body = BackendServer.GSON.fromJson(r.body, JsonObject.class);
        String id = body != null && body.has("userId") ? body.get("userId").getAsString() : "";
        String token = body != null && body.has("token") && !body.get("token").isJsonNull() ? body.get("token").getAsString() : "";
        if (id.isEmpty() || token.isEmpty()) throw new ApiError(400, "userId and token needed");
        User u = null;
        for (User x : st.users.values()) if (id.equals(kind.equals("fb") ? x.fb : x.google)) u = x;
        boolean first = u == null;
        if (first) {
            u = st.newUser(name + " " + id.substring(Math.max(0, id.length() - 4)), 0);
            if (kind.equals("fb")) u.fb = id;
            else u.google = id;
        }
        return st.loginInfo(u, st.issueToken(u), first);
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static int parse(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }
}
