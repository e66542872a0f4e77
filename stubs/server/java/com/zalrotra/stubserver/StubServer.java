// Replacement server (stubs/server): plays the app's backends (quantum, api, retina, harmony, ping)
// on one loopback HTTP port — their paths don't collide — plus the JSON sync socket and the
// protobuf ping socket on one WebSocket port (told apart by path). State lives in Store.
package com.zalrotra.stubserver;

import static com.zalrotra.stubserver.J.*;

import buffers.Generic;
import buffers.PostsOuterClass;
import buffers.TopicOuterClass;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs every backend the app calls as one loopback HTTP server, seeded from a JSON data file into
 * a shared Store, alongside a Sockets server for the WebSocket side. Each request is parsed into a
 * Req and tried against the routes in the order they were registered: first the path regex, then
 * the method. A path that matches with the wrong method gives 405, and no match at all gives 404.
 * Client or token checks and the handler itself all run while holding the Store lock. A handler's
 * result is sent as JSON unless it is a Raw reply, and any thrown exception becomes a 500.
 */
public final class StubServer {
    static final String H = "X-ZALROTRA-";
    private final HttpServer http;
    private final Sockets sockets;
    final Store store;
    private final List<Route> routes = new ArrayList<>();

    /** Starts on 127.0.0.1:port (0 = a free port) with the data file found by {@link #dataFile()}. */
    public static StubServer start(int port) throws IOException { return start(port, dataFile()); }

    public static StubServer start(int port, Path data) throws IOException {
        return new StubServer(port, new String(Files.readAllBytes(data), StandardCharsets.UTF_8));
    }

    /** System property stubserver.data, else stubs/server/data.json under the working directory or a parent. */
    static Path dataFile() {
        String p = System.getProperty("stubserver.data");
        if (p != null) return Paths.get(p);
        for (Path d = Paths.get("").toAbsolutePath(); d != null; d = d.getParent()) {
            Path f = d.resolve("stubs/server/data.json");
            if (Files.exists(f)) return f;
        }
        throw new IllegalStateException("stubs/server/data.json not found; set -Dstubserver.data");
    }

    private StubServer(int port, String json) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 64);
        store = new Store(json, "http://127.0.0.1:" + http.getAddress().getPort() + "/");
        sockets = new Sockets(this);
        sockets.begin();
        routes();
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stubserver-http"); t.setDaemon(true); return t; }));
        http.start();
    }

    public int port() { return http.getAddress().getPort(); }

    /** The base of every HTTP server (quantum, api, retina, harmony, ping), with a trailing '/'. */
    public String url() { return store.base; }

    /** Sync socket base, no trailing '/' (the app appends /sync/socket). */
    public String socketUrl() { return "ws://127.0.0.1:" + sockets.getPort(); }

    /** Ping socket base with a trailing '/' (the app appends sock?_aq=...). */
    public String pingSocketUrl() { return "ws://127.0.0.1:" + sockets.getPort() + "/ping/"; }

    public int socketPort() { return sockets.getPort(); }

    /** Sets the app version the register reply offers (current) and requires (force); "783" for both is no update. */
    public void version(String current, String force) {
        synchronized (store) { store.version.addProperty("current", current); store.version.addProperty("force", force); }
    }

    public void stop() {
        http.stop(0);
        try { sockets.stop(1000); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }

    /** Points the app's native getters (answered from these system properties by the JNI stand-in) at this server. */
    public void applyKeys() {
        for (String k : new String[]{"Api", "Quantum", "Retina", "Harmony", "Ping"}) {
            System.setProperty("keys.get" + k + "Url", url());
            System.setProperty("keys.getDev" + k + "Url", url());
        }
        System.setProperty("keys.getSocketUrl", socketUrl());
        System.setProperty("keys.getDevSocketUrl", socketUrl());
        System.setProperty("keys.getPingSocketUrl", pingSocketUrl());
        System.setProperty("keys.getDevPingSocketUrl", pingSocketUrl());
        if (System.getProperty("keys.getEntityKey") == null) System.setProperty("keys.getEntityKey", "stub-entity-");
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("http " + s.url());
        System.out.println("sync socket " + s.socketUrl() + "/sync/socket");
        System.out.println("ping socket " + s.pingSocketUrl() + "sock");
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }

    // ---------- routing ----------
    enum Auth { NONE, CLIENT, TOKEN }

    interface Handler { Object handle(Req r) throws Exception; }

    static final class Route {
        final String method; final Pattern path; final Auth auth; final Handler h;
        Route(String m, String p, Auth a, Handler h) { method = m; path = Pattern.compile(p.replaceAll("\\{\\w+}", "([^/]+)")); auth = a; this.h = h; }
    }

    static final class Req {
        String method, path; final Map<String, List<String>> query = new LinkedHashMap<>(); com.sun.net.httpserver.Headers headers;
        byte[] body; JsonObject user; String[] p; String rawQuery;
        String q(String k) { List<String> v = query.get(k); return v == null || v.isEmpty() ? null : v.get(0); }
        long ql(String k) { try { return q(k) == null ? 0 : Long.parseLong(q(k).trim()); } catch (NumberFormatException e) { return 0; } }
        String h(String k) { return headers.getFirst(k); }
        JsonObject json() { return obj(parse(new String(body, StandardCharsets.UTF_8))); }
        JsonElement jsonEl() { return parse(new String(body, StandardCharsets.UTF_8)); }
    }

    /** A non-JSON reply. */
    static final class Raw {
        final int code; final String type; final byte[] bytes;
        Raw(int code, String type, byte[] bytes) { this.code = code; this.type = type; this.bytes = bytes; }
    }

    private void on(String method, String path, Auth a, Handler h) { routes.add(new Route(method, path, a, h)); }

    static JsonObject ok(Object data) { JsonObject r = o("status", "success", "code", 200, "message", "", "time", Store.now()); if (data != null) r.add("data", el(data)); return r; }

    static JsonObject err(int code, String msg) { return o("status", "error", "code", code, "message", msg, "time", Store.now()); }

    static Raw proto(com.google.protobuf.MessageLite m) { return new Raw(200, "application/octet-stream", m.toByteArray()); }

    private void handle(HttpExchange ex) throws IOException {
        Object out;
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getRawPath().replaceAll("^/+|/+$", "");
            r.rawQuery = ex.getRequestURI().getRawQuery();
            if (r.rawQuery != null) for (String kv : r.rawQuery.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                String k = dec(i < 0 ? kv : kv.substring(0, i)), v = i < 0 ? "" : dec(kv.substring(i + 1));
                r.query.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
            }
            r.headers = ex.getRequestHeaders();
            r.body = readAll(ex.getRequestBody());
            out = dispatch(r);
        } catch (Exception e) {
            e.printStackTrace();
            out = new Raw(500, "application/json", err(500, String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8));
        }
        Raw raw = out instanceof Raw ? (Raw) out : new Raw(200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(raw.code, raw.bytes.length == 0 ? -1 : raw.bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(raw.bytes); }
    }

    private Object dispatch(Req r) throws Exception {
        boolean pathMatched = false;
        for (Route rt : routes) {
            Matcher m = rt.path.matcher(r.path);
            if (!m.matches()) continue;
            pathMatched = true;
            if (!rt.method.equals(r.method)) continue;
            r.p = new String[m.groupCount()];
            for (int i = 0; i < r.p.length; i++) r.p[i] = dec(m.group(i + 1));
            synchronized (store) {
                if (rt.auth == Auth.CLIENT && !store.client(r.h(H + "CLIENT-ID"), r.h(H + "CLIENT-SECRET")))
                    return json(401, err(401, "unknown client"));
                if (rt.auth == Auth.TOKEN && (r.user = store.userForToken(r.h(H + "ACCESS-TOKEN"))) == null)
                    return json(401, err(401, "unauthorized"));
                return rt.h.handle(r);
            }
        }
        return json(pathMatched ? 405 : 404, err(pathMatched ? 405 : 404, "no route " + r.method + " /" + r.path));
    }

    static Raw json(int code, JsonObject o) { return new Raw(code, "application/json", o.toString().getBytes(StandardCharsets.UTF_8)); }

    static String dec(String s) {
        try { return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8"); } catch (Exception e) { return s; }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream(); byte[] buf = new byte[8192]; int n;
        while ((n = in.read(buf)) > 0) b.write(buf, 0, n);
        return b.toByteArray();
    }

    private static List<String> strings(JsonArray a) { List<String> r = new ArrayList<>(); for (JsonElement e : a) r.add(e.getAsString()); return r; }

    // ---------- endpoints (paths without leading/trailing '/') ----------
    private void routes() {
        // auth (quantum; resendotp also on the api base, same path)
        on("POST", "auth/register", Auth.NONE, r -> ok(store.register(r.json())));
        on("POST", "auth", Auth.CLIENT, r -> {
            JsonObject b = r.json();
            if (b.has("password")) {
                JsonObject d = store.login(r.h(H + "AUTH-TOKEN"), b);
                store.session(d, r.h(H + "CLIENT-ID"));
                return d == null ? err(401, "Incorrect password") : ok(d);
            }
            JsonObject d = store.loginType(b);
            return d == null ? err(404, "User not found") : ok(d);
        });
        on("POST", "auth/resendotp", Auth.CLIENT, r -> store.resendOtp(r.json()) ? ok(null) : err(404, "User not found"));
        on("POST", "auth/google", Auth.CLIENT, r -> { JsonObject d = store.google(r.json()); store.session(d, r.h(H + "CLIENT-ID")); return d == null ? err(401, "unauthorized") : ok(d); });
        on("POST", "auth/refresh", Auth.NONE, r -> {
            if (!store.clientId(r.h(H + "CLIENT-ID"))) return json(401, err(401, "unknown client"));
            JsonObject d = store.refresh(r.h(H + "ACCESS-TOKEN"), r.json());
            return d == null ? json(401, err(401, "invalid refresh token")) : ok(d);
        });
        on("POST", "api/v1/users/signup", Auth.NONE, r -> { JsonObject d = store.signup(r.json()); return d == null ? err(409, "phone already registered") : ok(d); });
        // organisation, profile
        on("GET", "organization", Auth.TOKEN, r -> ok(store.organization()));
        on("GET", "user/{id}", Auth.TOKEN, r -> {
            JsonObject u = "me".equals(r.p[0]) ? r.user : store.user(r.p[0]);
            if (u == null) return err(404, "no such user");
            return ok(store.profile(u, obj(parse(r.q("reveal")))));
        });
        on("POST", "user/comm", Auth.TOKEN, r -> { store.registerComm(r.user, r.json()); return ok(null); });
        on("POST", "user/me/dp", Auth.TOKEN, r -> {
            String pic = s(r.json(), "profile_pic");
            if (pic == null) return err(400, "profile_pic missing");
            r.user.addProperty("profile_pic", pic);
            return ok(null);
        });
        on("POST", "user/tickets", Auth.TOKEN, r -> store.ticket(r.user, r.json()) ? ok(null) : err(400, "subject and description required"));
        on("POST", "app/feedback/submit", Auth.TOKEN, r -> { store.feedback(r.user, r.json()); return ok(null); });
        // learning
        on("GET", "learning/groups", Auth.TOKEN, r -> ok(o("groups", store.groupsSince(r.user, r.ql("since")))));
        on("GET", "learning/programs", Auth.TOKEN, r -> ok(store.programsSince(r.user, r.ql("since"))));
        on("GET", "learning/programs/{pid}/nodes", Auth.TOKEN, r -> {
            JsonObject d = store.modulesOf(r.user, r.p[0], r.ql("since"));
            if (d == null) return err(404, "program not assigned");
            JsonObject res = ok(d); res.addProperty("time", l(d, "sync_time")); return res;
        });
        on("GET", "learning/certificates", Auth.TOKEN, r -> ok(store.certificates(r.user)));
        on("GET", "learning/programs/{pid}/certificate", Auth.TOKEN, r -> {
            JsonObject p = Store.find(store.programs, "refid", r.p[0]);
            if (p == null || !J.contains(arr(r.user, "programs"), r.p[0])) return err(404, "program not assigned");
            JsonObject cm = obj(store.program(r.user, p), "certificate_meta");
            return b(cm, "received") ? ok(o("url", s(cm, "url"))) : err(403, "certificate not earned");
        });
        on("GET", "certificates/{pid}/{file}", Auth.NONE, r -> {
            JsonObject p = Store.find(store.programs, "refid", r.p[0]), u = store.user(r.p[1].replaceAll("\\.png$", ""));
            if (p == null || u == null || !b(obj(store.program(u, p), "certificate_meta"), "received")) return json(404, err(404, "no certificate"));
            return new Raw(200, "image/png", Media.certificate(s(u, "username"), s(p, "name")));
        });
        on("GET", "api/v1/leaderboard", Auth.TOKEN, r -> { JsonObject res = ok(null); res.add("leaderboard_data", store.courseLeaderboard(r.q("course"))); return res; });
        on("GET", "voice/app/drive", Auth.TOKEN, r -> ok(store.drivesFor(r.user)));
        on("GET", "voice", Auth.TOKEN, r -> r.q("type_name") != null && r.q("type_name").contains("drive") ? ok(o("drives", store.quantumDrives(r.user, r.q("refid")))) : err(400, "type_name drive expected"));
        on("GET", "api/v2/users/{u}/{type}", Auth.TOKEN, r -> ok(store.skills(r.user, r.q("refids") == null ? new JsonArray() : parse(r.q("refids")).getAsJsonArray())));
        // probes
        on("GET", "probe", Auth.TOKEN, r -> ok(store.probesSince(r.user, r.ql("since"))));
        on("GET", "probe/{id}", Auth.TOKEN, r -> { JsonObject d = store.probe(r.user, r.p[0]); return d == null ? err(404, "no such probe") : ok(d); });
        // sync (harmony)
        on("POST", "sync", Auth.TOKEN, r -> {
            JsonObject b = r.json();
            if (s(b, "userid") != null && !s(b, "userid").equals(s(r.user, "refid"))) return err(403, "userid does not match token");
            store.sync(r.user, obj(b, "info"));
            sockets.pushLeaderboard();
            sockets.pushProgress();
            return ok(null);
        });
        // notifications, inbox
        on("GET", "x2/show/notif/new", Auth.TOKEN, r -> ok(store.notificationsSince(r.user, r.ql("since"))));
        on("GET", "x2/show/threads", Auth.TOKEN, r -> ok(o("threads", store.threadsOf(r.user, false))));
        on("GET", "x2/show/threads/{tid}", Auth.TOKEN, r -> { JsonArray m = store.messages(r.user, r.p[0]); return m == null ? err(404, "no such thread") : ok(o("messages", m)); });
        on("POST", "x2/send/notification", Auth.TOKEN, r -> {
            Object[] res = store.postMessage(r.user, r.json());
            if (res == null) return err(400, "cannot send");
            @SuppressWarnings("unchecked") List<String> to = (List<String>) res[1];
            for (String u : to) sockets.pushInbox(u);
            return ok(o("id", res[0]));
        });
        on("GET", "api/v1/threads", Auth.TOKEN, r -> { JsonObject res = ok(null); res.add("threads", store.threadsOf(r.user, true)); return res; });
        // pulse
        on("GET", "pulse", Auth.TOKEN, r -> ok(store.feedSince(r.user, r.ql("since"))));
        on("GET", "pulse/{refid}", Auth.TOKEN, r -> ok(o("comment", o("list", store.comments(r.user, r.p[0])))));
        on("POST", "pulse", Auth.TOKEN, r -> { String id = store.postFeed(r.user, r.json()); return id == null ? err(400, "cannot post") : ok(o("refid", id)); });
        on("POST", "pulse/{refid}/poll/{idx}", Auth.TOKEN, r -> store.vote(r.user, r.p[0], Integer.parseInt(r.p[1])) ? ok(null) : err(400, "cannot vote"));
        on("POST", "pulse/{refid}/{reaction}", Auth.TOKEN, r -> store.react(r.user, r.p[0], r.p[1], r.json(), true) ? ok(null) : err(400, "cannot react"));
        on("DELETE", "pulse/{refid}/{x}", Auth.TOKEN, r -> {
            boolean done = "like".equals(r.p[1]) || "dislike".equals(r.p[1]) || "flag".equals(r.p[1]) ? store.react(r.user, r.p[0], r.p[1], null, false) : store.deleteFeed(r.user, r.p[1]);
            return done ? ok(null) : err(400, "cannot delete");
        });
        on("DELETE", "pulse/{refid}", Auth.TOKEN, r -> store.deleteFeed(r.user, r.p[0]) ? ok(null) : err(403, "cannot delete"));
        // discussion forum
        on("GET", "df/threads", Auth.TOKEN, r -> ok(store.dfThreads(r.user, r.q("module"), r.query.getOrDefault("states", new ArrayList<>()))));
        on("GET", "df/comments", Auth.TOKEN, r -> ok(store.dfComments(r.user, String.valueOf(r.q("thread")), r.query.getOrDefault("states", new ArrayList<>()))));
        on("POST", "df/threads", Auth.TOKEN, r -> { JsonObject t = store.dfAddThread(r.user, r.json()); return t == null ? err(400, "title and module required") : ok(t); });
        on("POST", "df/comments", Auth.TOKEN, r -> store.dfAddComment(r.user, r.json()) ? o("status", "success", "message", "Answer submitted", "time", Store.now()) : err(400, "cannot answer"));
        on("POST", "df/threads/{id}/delete", Auth.TOKEN, r -> store.dfDelete(r.user, store.dfThreads, r.p[0]) ? ok(null) : err(403, "cannot delete"));
        on("POST", "df/comments/{id}/delete", Auth.TOKEN, r -> store.dfDelete(r.user, store.dfComments, r.p[0]) ? ok(null) : err(403, "cannot delete"));
        on("POST", "df/threads/{id}/flag", Auth.TOKEN, r -> store.dfFlag(r.user, store.dfThreads, r.p[0], "thread", s(r.json(), "reason")) ? ok(null) : err(404, "no such thread"));
        on("POST", "df/comments/{id}/flag", Auth.TOKEN, r -> store.dfFlag(r.user, store.dfComments, r.p[0], "comment", s(r.json(), "reason")) ? ok(null) : err(404, "no such comment"));
        on("POST", "df/thread_flags/unflag", Auth.TOKEN, r -> {
            List<String> ids = new ArrayList<>();
            JsonElement b = r.jsonEl();
            if (b.isJsonArray()) for (JsonElement e : b.getAsJsonArray()) ids.add(s(obj(e), "thread"));
            JsonObject res = ok(null); res.addProperty("num_unflagged", store.dfUnflag(r.user, store.dfThreads, ids)); return res;
        });
        on("POST", "df/comments/{id}/unflag", Auth.TOKEN, r -> {
            List<String> ids = strings(arr(r.json(), "comments"));
            if (ids.isEmpty()) ids.add(r.p[0]);
            JsonObject res = ok(null); res.addProperty("num_unflagged", store.dfUnflag(r.user, store.dfComments, ids)); return res;
        });
        // uploads (retina) and files
        on("POST", "up", Auth.TOKEN, this::upload);
        on("GET", "files/.+", Auth.NONE, this::file);
        // ping (protobuf)
        on("GET", "topic", Auth.TOKEN, r -> {
            TopicOuterClass.Topics.Builder b = TopicOuterClass.Topics.newBuilder();
            for (JsonObject t : store.topicsSince(r.user, r.ql("since"))) b.addTopics(topicMsg(r.user, t));
            return proto(b.build());
        });
        on("GET", "topic/{tid}/posts", Auth.TOKEN, r -> {
            if (!store.member(store.topic(r.p[0]), r.user)) return new Raw(403, "application/octet-stream", new byte[0]);
            PostsOuterClass.Posts.Builder b = PostsOuterClass.Posts.newBuilder();
            for (JsonObject p : store.postsAfter(r.user, r.p[0], r.ql("since"))) b.addPosts(postMsg(p));
            return proto(b.build());
        });
        on("DELETE", "topic/{tid}/posts/{pid}", Auth.TOKEN, r -> {
            JsonObject p = store.deletePost(r.user, r.p[0], r.p[1]);
            if (p == null) return new Raw(403, "application/octet-stream", new byte[0]);
            sockets.broadcastPost(r.p[0], p);
            return proto(Generic.CreateUpdateResponse.newBuilder().setId(r.p[1]).setTs(l(p, "deleted")).build());
        });
    }

    TopicOuterClass.Topic topicMsg(JsonObject u, JsonObject t) {
        String id = s(t, "id");
        int[] c = store.topicCounts(u, id);
        return TopicOuterClass.Topic.newBuilder().setId(id).setLast(s(t, "last", "")).setName(s(t, "name", "")).setPurpose(s(t, "purpose", ""))
                .setCreated(l(t, "created")).setUpdated(l(t, "updated")).setDeleted(l(t, "deleted")).setUsercount(arr(t, "members").size())
                .setPostcount(c[0]).setStarcount(c[1]).setUnread(store.topicUnread(u, id)).setIsadmin(store.admin(t, s(u, "refid")))
                .setLastviewed(l(obj(store.st(u), "topic_viewed"), id)).setMypostcount(c[2]).setStatus(s(t, "status", "live"))
                .setAdmincount(arr(t, "admins").size()).build();
    }

    PostsOuterClass.Post postMsg(JsonObject p) {
        JsonObject u = store.user(s(p, "user"));
        JsonObject t = store.topic(s(p, "topic"));
        PostsOuterClass.Post.Builder b = PostsOuterClass.Post.newBuilder().setId(s(p, "id")).setBody(s(p, "body", "")).setKind(s(p, "kind", "TEXT"))
                .setLink(s(p, "link", "")).setUser(s(p, "user", "")).setStar(b(p, "star")).setParent(s(p, "parent", ""))
                .setTs(l(p, "ts")).setDeleted(l(p, "deleted")).setCursor(l(p, "cursor"))
                .setUserinfo(Generic.UserInfo.newBuilder().setName(u == null ? "" : s(u, "username", "")).setUserid(s(p, "user", ""))
                        .setAdmin(t != null && store.admin(t, s(p, "user"))));
        return b.build();
    }

    // ---------- uploads ----------
    private Object upload(Req r) {
        String ct = r.h("Content-Type");
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct == null ? "" : ct);
        if (!bm.find()) return err(400, "multipart expected");
        Map<String, String> fields = new LinkedHashMap<>();
        byte[] data = null; String fname = null, ftype = null;
        byte[] body = r.body, sep = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') break;
            int hdrEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, sep, hdrEnd < 0 ? start : hdrEnd);
            if (hdrEnd < 0 || next < 0) break;
            String hdr = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, hdrEnd + 4, Math.max(hdrEnd + 4, next - 2));
            Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(hdr), fm = Pattern.compile("filename=\"([^\"]*)\"").matcher(hdr);
            Matcher tm = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(hdr);
            String name = nm.find() ? nm.group(1) : "";
            if (fm.find()) { data = content; fname = fm.group(1); ftype = tm.find() ? tm.group(1).trim() : null; }
            else fields.put(name, new String(content, StandardCharsets.UTF_8));
            pos = next;
        }
        if (data == null) return err(400, "file part missing");
        String name = fields.getOrDefault("name", fname == null ? "file" : fname).replaceAll("[^A-Za-z0-9._-]", "_");
        String path = "files/u/" + fields.getOrDefault("intent", "media") + "/" + store.id("") + "/" + name;
        store.files.put(path, data);
        store.fileMeta.put(path, new String[]{fields.getOrDefault("mime", ftype == null ? Media.mime(name) : ftype), s(r.user, "refid"), fields.getOrDefault("public", "false")});
        return ok(o("url", url() + path));
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) { for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer; return i; }
        return -1;
    }

    /** Uploaded files (private ones need the F headers or ?_aq=) and generated stand-in media for the seeded URLs. */
    private Object file(Req r) {
        String[] meta = store.fileMeta.get(r.path);
        if (meta != null) {
            if (!"true".equals(meta[2])) {
                String tok = r.h(H + "ACCESS-TOKEN");
                if (tok == null && r.rawQuery != null && r.rawQuery.contains("_aq=")) {
                    String aq = dec(r.rawQuery.substring(r.rawQuery.indexOf("_aq=") + 4));
                    try { JsonObject m = obj(parse(aq)); tok = s(m, H + "ACCESS-TOKEN") != null ? s(m, H + "ACCESS-TOKEN") : s(m, "acc"); } catch (Exception ignored) { }
                }
                if (store.userForToken(tok) == null) return json(401, err(401, "unauthorized"));
            }
            return new Raw(200, meta[0], store.files.get(r.path));
        }
        byte[] b = Media.generate(r.path);
        return b == null ? json(404, err(404, "no such file")) : new Raw(200, Media.mime(r.path), b);
    }
}
