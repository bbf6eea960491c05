package com.dralerel.wegoo.music.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's four back-end services (Main, Login, IM and Game), which can't be had: one
 * small HTTP server on this machine (JDK com.sun.net.httpserver plus Gson) that does their work in
 * memory, seeded from seed.json beside this file. All four share one root, since their paths do not
 * overlap; appconfig.json points the app's hosts at http://localhost:18080/.
 * <p>
 * Every API answer is the app's LemonRemoteData envelope {code, msg, version, timestamp, data, award}
 * (code 0 = valid). API requests must carry the QuerySignInterceptor's sign; the QnmAuth header
 * names the session. Besides the API it serves: GET /media/NAME (the seed's media), PUT /upload/KEY (a file, with an upload token of
 * user/assets/token/* as Authorization header; kept in a temp folder), GET /files/KEY (uploaded
 * files), POST /sls/... (log groups of the log SDK stand-in, as JSON, at the endpoint that
 * log/token/aliyun hands out).
 * <p>
 * Run alone: {@code java -cp target/test-classes:$(cat /work/tools/cp-deps.txt) com.dralerel.wegoo.music.server.BackendServer [port]}
 */
public final class BackendServer {
    public static final int PORT = Integer.getInteger("backend.port", 18080);
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static BackendServer running;

    interface Route {
        Object handle(Req r) throws Exception;
    }

    /** An answer with a non-zero code. */
    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One API request: its parameters (query and form), body, session user, and the award to send back. */
    static final class Req {
        final String method, path, body;
        final Map<String, String> q;
        final HttpExchange ex;
        Store.User user;
        Map<String, Object> award;

        Req(HttpExchange ex, String path, Map<String, String> q, String body) {
            this.ex = ex;
            this.method = ex.getRequestMethod();
            this.path = path;
            this.q = q;
            this.body = body;
        }

        String s(String k) {
            String v = q.get(k);
            return v == null ? "" : v;
        }

        int i(String k) {
            try {
                return Integer.parseInt(s(k).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        String header(String k) {
            String v = ex.getRequestHeaders().getFirst(k);
            return v == null ? "" : v;
        }

        /** Any session, guest or account; else 10001. */
        Store.User me() {
            if (user == null) throw new ApiError(10001, "not logged in");
            Store.roll(user);
            return user;
        }

        /** A logged-in account (not a guest); else 10001. */
        Store.User member() {
            if (me().status != 0) throw new ApiError(10001, "not logged in");
            return user;
        }

        void award(Map<String, Object> a) {
            if (a != null) award = a;
        }
    }

    public final Store store;
    final int port;
    final Path dataDir, uploads;
    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();

    private BackendServer(int port) throws IOException {
        this.port = port;
        dataDir = dataDir();
        uploads = Files.createTempDirectory("backend-uploads");
        store = new Store(new String(Files.readAllBytes(dataDir.resolve("seed.json")), StandardCharsets.UTF_8), "http://localhost:" + port);
        LoginRoutes.register(this);
        FeedRoutes.register(this);
        EconomyRoutes.register(this);
        CircleRoutes.register(this);
        http = HttpServer.create(new InetSocketAddress("localhost", port), 50);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts the server in this process on PORT unless something already listens there; returns it, or null when another one serves. */
    public static synchronized BackendServer startIfNotRunning() {
        if (running != null) return running;
        if (listening(PORT)) return null;
        try {
            running = new BackendServer(PORT);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
        return running;
    }

    public static synchronized BackendServer get() {
        return running;
    }

    public void stop() {
        http.stop(0);
        synchronized (BackendServer.class) {
            if (running == this) running = null;
        }
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("backend stand-in on http://localhost:" + server.port + "/ (data " + server.dataDir + ", uploads " + server.uploads + ")");
    }

    static boolean listening(int port) {
        try (Socket s = new Socket("localhost", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The folder of seed.json: -Dbackend.data, else stubs/server/<this package> above the working or class folder. */
    static Path dataDir() {
        String set = System.getProperty("backend.data");
        if (set != null) return Paths.get(set);
        String rel = "stubs/server/" + BackendServer.class.getPackage().getName().replace('.', '/');
        Path[] starts = {Paths.get("").toAbsolutePath(), null};
        try {
            starts[1] = Paths.get(BackendServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (Exception ignored) {
        }
        for (Path start : starts) {
            for (Path d = start; d != null; d = d.getParent()) {
                if (Files.exists(d.resolve(rel).resolve("seed.json"))) return d.resolve(rel);
            }
        }
        throw new IllegalStateException("seed.json not found under " + rel);
    }

    void on(String method, String path, Route route) {
        routes.put(method + " " + path, route);
    }

    // ----- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("^/+", "");
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("media/") || path.startsWith("files/")) {
                Path file = (path.startsWith("media/") ? dataDir.resolve("media") : uploads).resolve(URLDecoder.decode(path.substring(6), "UTF-8")).normalize();
                if (!file.startsWith(dataDir) && !file.startsWith(uploads) || !Files.isRegularFile(file)) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, mime(file.toString()), Files.readAllBytes(file));
                }
                return;
            }
            if (path.startsWith("upload/")) {
                upload(ex, URLDecoder.decode(path.substring(7), "UTF-8"), body);
                return;
            }
            Map<String, Object> answer;
            synchronized (store) {
                if (path.equals("sls") || path.startsWith("sls/")) answer = receiveLogs(ex, body);
                else answer = api(ex, path, body);
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json", ("{\"code\":500,\"msg\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8));
        }
    }

    private Map<String, Object> api(HttpExchange ex, String path, byte[] body) {
        Map<String, String> query = params(ex.getRequestURI().getRawQuery(), false);
        Map<String, String> all = new LinkedHashMap<>(query);
        String text = new String(body, StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) all.putAll(params(text, true));
        Req r = new Req(ex, path, all, text);
        store.langs.put(path, r.header("lang"));
        Map<String, Object> out = new LinkedHashMap<>();
        try {
            Route route = routes.get(r.method + " " + path);
            if (route == null) throw new ApiError(404, "no such endpoint: " + r.method + " /" + path);
            if (!signed(query)) throw new ApiError(40003, "bad sign");
            r.user = store.user(store.tokens.get(r.header("QnmAuth")));
            Object data = route.handle(r);
            out.put("code", 0);
            out.put("msg", "ok");
            if (data != null) out.put("data", data);
        } catch (ApiError e) {
            out.put("code", e.code);
            out.put("msg", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            out.put("code", 500);
            out.put("msg", String.valueOf(e));
        }
        out.put("version", "1.0");
        out.put("timestamp", Store.now());
        if (r.award != null && out.get("code").equals(0)) out.put("award", r.award);
        return out;
    }

    /** The QuerySignInterceptor's sign: MD5 of "5211314" + the other query pairs sorted by key as key=value + "69969966". */
    static boolean signed(Map<String, String> query) {
        StringBuilder sb = new StringBuilder("5211314");
        for (Map.Entry<String, String> e : new TreeMap<>(query).entrySet()) {
            if (!e.getKey().equals("sign")) sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return Store.md5(sb.append("69969966").toString()).equalsIgnoreCase(String.valueOf(query.get("sign")));
    }

    /** Query strings are percent-decoded only ('+' stays, as the signer saw it); form bodies also read '+' as a space. */
    static Map<String, String> params(String raw, boolean form) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(k, form), decode(v, form));
        }
        return map;
    }

    static String decode(String s, boolean form) {
        try {
            return URLDecoder.decode(form ? s : s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** PUT /upload/KEY (as DefaultUploadApi sends it): keeps the body for a valid upload token (Authorization header); served at /files/KEY. */
    private void upload(HttpExchange ex, String key, byte[] body) throws IOException {
        String uid;
        synchronized (store) {
            uid = store.uploadTokens.get(ex.getRequestHeaders().getFirst("Authorization"));
        }
        Path file = uploads.resolve(key).normalize();
        int status = uid == null ? 401 : !ex.getRequestMethod().equals("PUT") || !file.startsWith(uploads) || file.equals(uploads) || body.length == 0 ? 400 : 200;
        if (status == 200) {
            Files.createDirectories(file.getParent());
            Files.write(file, body);
        }
        String url = store.base + "/files/" + key;
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(status == 200 ? Store.m("code", 0, "msg", "ok", "data", Store.m("url", url, "size", body.length))
                : Store.m("code", status, "msg", status == 401 ? "bad upload token" : "bad upload")).getBytes(StandardCharsets.UTF_8));
    }

    /** POST /sls/...: the log SDK stand-in's log groups. */
    private Map<String, Object> receiveLogs(HttpExchange ex, byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8);
        Object parsed;
        try {
            parsed = GSON.fromJson(text, Object.class);
        } catch (RuntimeException e) {
            parsed = text;
        }
        store.logs.add(Store.m("path", ex.getRequestURI().getPath(), "project", ex.getRequestHeaders().getFirst("x-log-project"),
                "token", ex.getRequestHeaders().getFirst("x-acs-security-token"), "body", parsed));
        return Store.m("code", 0, "msg", "ok");
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static String mime(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".avi")) return "video/x-msvideo";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
