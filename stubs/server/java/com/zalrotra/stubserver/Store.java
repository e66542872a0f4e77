// Replacement server (stubs/server): the in-memory state, seeded from data.json, and the rules
// the endpoints answer by. Every method runs under the store's lock (the callers synchronize).
package com.zalrotra.stubserver;

import static com.zalrotra.stubserver.J.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Store {
    final JsonObject db, org, version;
    final JsonArray users, groups, programs, nodes, probes, topics, posts, feed, threads, notifications, dfThreads, dfComments;
    final long tokenExpiry;
    final String base;
    private final Map<String, String> clients = new HashMap<>();          // client id -> secret
    private final Map<String, String[]> authTokens = new HashMap<>();     // step-1 token -> {user refid, mode}
    private final Map<String, Object[]> access = new HashMap<>();         // access token -> {user refid, expiry ms}
    private final Map<String, String> refresh = new HashMap<>();          // refresh token -> user refid
    private final Map<String, String> sessionClient = new HashMap<>();    // user refid -> client of the latest login
    private final Map<String, JsonObject> state = new HashMap<>();        // per-user synced state
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String[]> fileMeta = new HashMap<>();               // path -> {mime, owner, public}
    private final SecureRandom rnd = new SecureRandom();
    private long seq = 0;

    Store(String json, String base) {
        this.base = base;
        db = obj(parse(json.replace("{base}", base)));
        org = obj(db, "organization");
        version = db.has("version") ? obj(db, "version") : o("current", "783", "force", "783");
        tokenExpiry = db.has("token_expiry_ms") ? l(db, "token_expiry_ms") : 3600000L;
        users = subArr(db, "users"); groups = subArr(db, "groups"); programs = subArr(db, "programs");
        nodes = subArr(db, "nodes"); probes = subArr(db, "probes"); topics = subArr(db, "topics");
        posts = subArr(db, "posts"); feed = subArr(db, "feed"); threads = subArr(db, "threads");
        notifications = subArr(db, "notifications"); dfThreads = subArr(db, "df_threads"); dfComments = subArr(db, "df_comments");
    }

    static long now() { return System.currentTimeMillis(); }

    String id(String prefix) { return prefix + Long.toString(now(), 36) + (++seq) + Integer.toHexString(rnd.nextInt(0xffff)); }

    private String token() { byte[] b = new byte[24]; rnd.nextBytes(b); StringBuilder s = new StringBuilder(); for (byte x : b) s.append(String.format("%02x", x)); return s.toString(); }

    static JsonObject find(JsonArray a, String key, String v) {
        if (v == null) return null;
        for (JsonElement e : a) if (e.isJsonObject() && v.equals(s(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        return null;
    }

    JsonObject user(String refid) { return find(users, "refid", refid); }

    JsonObject userByLogin(String userid) {
        if (userid == null) return null;
        for (JsonElement e : users) { JsonObject u = e.getAsJsonObject(); if (userid.equalsIgnoreCase(s(u, "userid"))) return u; }
        return null;
    }

    JsonObject userByPhone(String phone) {
        if (phone == null) return null;
        String p = phone.replaceAll("\\D", "");
        for (JsonElement e : users) { JsonObject u = e.getAsJsonObject(); String up = s(u, "phone", "").replaceAll("\\D", ""); if (!p.isEmpty() && (up.endsWith(p) || p.endsWith(up)) && !up.isEmpty()) return u; }
        return null;
    }

    JsonObject st(JsonObject u) {
        return state.computeIfAbsent(s(u, "refid"), k -> o("nodes", new JsonObject(), "events", new JsonArray(), "answers", new JsonArray(),
                "bookmarks", new JsonObject(), "feedback", new JsonObject(), "surveys", new JsonArray(), "drives", new JsonArray(),
                "read", new JsonObject(), "thread_stats", new JsonObject(), "attended", new JsonObject(), "prog_updated", new JsonObject(),
                "topic_viewed", new JsonObject(), "unassigned", new JsonObject(), "devices", new JsonArray(), "tickets", new JsonArray(),
                "completed", new JsonObject(), "acks", new JsonArray()));
    }

    // ---------- auth ----------
    JsonObject register(JsonObject req) {
        String id = id("cl"), secret = token();
        clients.put(id, secret);
        return o("id", id, "secret", secret, "version", version.deepCopy(), "device", s(req, "device"));
    }

    boolean client(String id, String secret) { return id != null && secret != null && secret.equals(clients.get(id)); }

    boolean clientId(String id) { return id != null && clients.containsKey(id); }

    /** Records the client a user last logged in from; an older session on another client is then a duplicate. */
    void session(JsonObject loginData, String clientId) { if (loginData != null && clientId != null) sessionClient.put(s(loginData, "user"), clientId); }

    /** True when the given registered client is not the one the user last logged in from. */
    boolean duplicate(String userRefid, String clientId) {
        String latest = sessionClient.get(userRefid);
        return latest != null && clientId(clientId) && !latest.equals(clientId);
    }

    /** Step 1 of login: the user by id or phone; a phone login always goes by OTP. */
    JsonObject loginType(JsonObject req) {
        JsonObject u = s(req, "phone") != null ? userByPhone(s(req, "phone")) : userByLogin(s(req, "userid"));
        if (u == null) return null;
        String mode = s(req, "phone") != null ? "OTP" : s(u, "type", "Password");
        String t = token();
        authTokens.put(t, new String[]{s(u, "refid"), mode});
        if ("OTP".equalsIgnoreCase(mode)) System.out.println("[stubserver] OTP for " + s(u, "userid") + ": " + s(u, "otp"));
        return o("userid", s(u, "userid"), "username", s(u, "username"), "email", s(u, "email"), "phone", s(u, "phone"),
                "auth_token", t, "type", mode, "org", s(org, "name"), "org_refid", s(org, "refid"),
                "topic_enabled", b(org, "topic_enabled"), "pulse_enabled", b(org, "pulse_enabled"),
                "allow_course_groups", b(org, "allow_course_groups"), "disable_screenshots", b(org, "disable_screenshots"),
                "theme", obj(org, "theme").deepCopy());
    }

    /** Step 2: the password (or the OTP when step 1 chose OTP) against the step-1 token. */
    JsonObject login(String authToken, JsonObject req) {
        String[] at = authToken == null ? null : authTokens.get(authToken);
        if (at == null) return null;
        JsonObject u = user(at[0]);
        String id = s(req, "userid"), pw = s(req, "password");
        if (u == null || pw == null || (id != null && !id.equalsIgnoreCase(s(u, "userid")) && userByPhone(id) != u)) return null;
        boolean ok = "OTP".equalsIgnoreCase(at[1]) ? pw.equals(s(u, "otp")) : pw.equals(s(u, "password"));
        if (!ok) return null;
        authTokens.remove(authToken);
        JsonObject d = issue(u);
        long notif = unreadNotifications(u), probe = openProbes(u), learn = newPrograms(u);
        d.add("updates", a(learn, probe, 0, notif, notif, learn + probe + notif));
        return merge(d, o("user", s(u, "refid"), "userid", s(u, "userid"), "username", s(u, "username"), "email", s(u, "email"),
                "phone", s(u, "phone"), "profile_pic", s(u, "profile_pic")));
    }

    /** Google sign-in: the id token is matched against the user's google_token setting. */
    JsonObject google(JsonObject req) {
        String tok = s(req, "token") != null ? s(req, "token") : s(req, "idToken");
        JsonObject u = find(users, "google_token", tok);
        if (u == null || tok == null) return null;
        JsonObject d = loginType(o("userid", s(u, "userid")));
        authTokens.remove(s(d, "auth_token"));
        return merge(merge(d, issue(u)), o("user", s(u, "refid"), "profile_pic", s(u, "profile_pic")));
    }

    static JsonObject merge(JsonObject a, JsonObject b) { for (Map.Entry<String, JsonElement> e : b.entrySet()) a.add(e.getKey(), e.getValue()); return a; }

    private JsonObject issue(JsonObject u) {
        String acc = token(), ref = token();
        access.put(acc, new Object[]{s(u, "refid"), now() + tokenExpiry});
        refresh.put(ref, s(u, "refid"));
        u.addProperty("last_access", now());
        return o("access_token", acc, "refresh_token", ref, "token_expiry", String.valueOf(tokenExpiry));
    }

    JsonObject userForToken(String acc) {
        Object[] t = acc == null ? null : access.get(acc);
        if (t == null || (long) t[1] < now()) return null;
        return user((String) t[0]);
    }

    JsonObject refresh(String oldAccess, JsonObject req) {
        String r = s(req, "refresh_token"), uid = r == null ? null : refresh.remove(r);
        if (uid == null) return null;
        if (oldAccess != null) access.remove(oldAccess);
        return issue(user(uid));
    }

    boolean resendOtp(JsonObject req) {
        JsonObject u = userByLogin(s(req, "userid"));
        if (u == null) u = userByPhone(s(req, "userid"));
        if (u == null) return false;
        System.out.println("[stubserver] OTP for " + s(u, "userid") + ": " + s(u, "otp"));
        return true;
    }

    JsonObject signup(JsonObject req) {
        if (s(req, "phone") == null || userByPhone(s(req, "phone")) != null) return null;
        String otp = String.format("%06d", rnd.nextInt(1000000));
        JsonObject u = o("refid", id("u"), "userid", s(req, "phone"), "username", s(req, "name"), "email", s(req, "email"),
                "phone", s(req, "phone"), "type", "OTP", "otp", otp, "coins", 0, "gems", 0, "views", 0, "badge", "", "programs", new JsonArray(),
                "tags", arr(req, "tags"));
        users.add(u);
        System.out.println("[stubserver] OTP for " + s(u, "userid") + ": " + otp);
        return o("userid", s(u, "userid"), "refid", s(u, "refid"));
    }

    // ---------- organisation and profile ----------
    JsonObject organization() {
        return o("refid", s(org, "refid"), "name", s(org, "name"), "coins", obj(org, "coins"), "badges", arr(org, "badges"),
                "theme", obj(org, "theme"), "menu_list", arr(org, "menu_list"), "forum_moderated", s(org, "forum_moderated", "false"));
    }

    List<JsonObject> assigned(JsonObject u) {
        List<JsonObject> r = new ArrayList<>();
        JsonArray mine = arr(u, "programs");
        for (JsonElement e : programs) { JsonObject p = e.getAsJsonObject(); if (J.contains(mine, s(p, "refid"))) r.add(p); }
        return r;
    }

    int rank(JsonObject u) {
        JsonArray board = leaderboard();
        for (JsonElement e : board) if (s(e.getAsJsonObject(), "user").equals(s(u, "refid"))) return (int) l(e.getAsJsonObject(), "rank");
        return 0;
    }

    JsonElement profile(JsonObject u, JsonObject reveal) {
        if (reveal.size() == 1 && reveal.has("learning")) {
            JsonArray r = new JsonArray();
            for (JsonObject p : assigned(u)) {
                JsonObject sp = program(u, p);
                r.add(o("refid", s(p, "refid"), "name", s(p, "name"), "progress", d(sp, "progress"), "highest_score", d(sp, "score"),
                        "what", "program", "which", s(p, "refid"), "heading_theme", o("bg_image", s(p, "thumbnail"))));
            }
            return r;
        }
        JsonArray ids = new JsonArray(); int certs = 0;
        for (JsonObject p : assigned(u)) { ids.add(s(p, "refid")); if (b(obj(program(u, p), "certificate_meta"), "received")) certs++; }
        JsonObject activity = o("coins", l(u, "coins"), "gems", l(u, "gems"), "views", l(u, "views"), "badge", s(u, "badge", ""),
                "certificates_count", certs, "rank", rank(u), "programs_assigned", ids, "accessed", l(u, "last_access"), "who", s(u, "refid"));
        return o("activity", activity, "user", o("refid", s(u, "refid"), "email", s(u, "email"), "phone", s(u, "phone"), "profile_pic", s(u, "profile_pic")),
                "org", o("name", s(org, "name"), "refid", s(org, "refid")), "engagement", engagement(u));
    }

    /** Drives the user is rated in, each skill with the average rating others gave the user (from their synced drives). */
    JsonArray engagement(JsonObject u) {
        JsonArray r = new JsonArray();
        for (JsonElement e : arr(db, "drives")) {
            JsonObject dr = e.getAsJsonObject();
            if (!J.contains(arr(dr, "targets"), s(u, "refid"))) continue;
            JsonArray skills = new JsonArray();
            double sum = 0; int n = 0; long last = 0;
            for (JsonElement se : arr(dr, "skills")) {
                JsonObject sk = se.getAsJsonObject(); double ssum = 0; int sn = 0; long ts = 0;
                for (JsonObject x : ratingsOf(u, s(dr, "refid"))) if (s(sk, "refid").equals(s(x, "skill"))) { ssum += d(x, "rating"); sn++; ts = Math.max(ts, l(x, "timestamp")); }
                sum += ssum; n += sn; last = Math.max(last, ts);
                skills.add(o("refid", s(sk, "refid"), "what", "skill", "title", s(sk, "title"), "choice", sn == 0 ? 0 : ssum / sn, "frequency", 0, "organization", s(org, "refid"), "timestamp", ts));
            }
            r.add(o("refid", s(dr, "refid"), "what", "drive", "title", s(dr, "title"), "choice", n == 0 ? 0 : sum / n, "frequency", 0, "organization", s(org, "refid"),
                    "timestamp", Math.max(l(dr, "updated"), last), "skills", skills));
        }
        return r;
    }

    /** The latest rating per rater, parameter and frequency that raters synced about the target in a drive. */
    List<JsonObject> ratingsOf(JsonObject target, String drive) {
        Map<String, JsonObject> latest = new java.util.LinkedHashMap<>();
        for (JsonElement ue : users) {
            JsonObject rater = ue.getAsJsonObject();
            for (JsonElement e : arr(state.get(s(rater, "refid")), "drives")) {
                JsonObject x = e.getAsJsonObject();
                if (!s(target, "refid").equals(s(x, "target")) || (drive != null && !drive.equals(s(x, "drive")))) continue;
                String k = s(rater, "refid") + "/" + s(x, "drive") + "/" + s(x, "parameter") + "/" + l(x, "freq_no");
                if (!latest.containsKey(k) || l(x, "timestamp") >= l(latest.get(k), "timestamp")) latest.put(k, x);
            }
        }
        return new ArrayList<>(latest.values());
    }

    // ---------- drives (rating) ----------
    JsonObject drive(String refid) { return find(arr(db, "drives"), "refid", refid); }

    /** The drive's skills and parameters as one flat family: skills list their parameters as children; parameters carry the rating scale. */
    JsonArray driveFamily(JsonObject dr) {
        JsonArray fam = new JsonArray();
        for (JsonElement se : arr(dr, "skills")) {
            JsonObject sk = se.getAsJsonObject(); JsonArray children = new JsonArray();
            for (JsonElement pe : arr(sk, "parameters")) children.add(s(pe.getAsJsonObject(), "refid"));
            fam.add(o("refid", s(sk, "refid"), "title", s(sk, "title"), "description", s(sk, "description", ""), "template", "", "type_name", "skill",
                    "parent_id", s(dr, "refid"), "parent_type", "drive", "children", children, "values", new JsonArray(), "state", "live", "organization", s(org, "refid")));
            for (JsonElement pe : arr(sk, "parameters")) {
                JsonObject pa = pe.getAsJsonObject();
                fam.add(o("refid", s(pa, "refid"), "title", s(pa, "title"), "description", s(pa, "description", ""), "template", "point scale", "type_name", "parameter",
                        "parent_id", s(sk, "refid"), "parent_type", "skill", "children", new JsonArray(), "values", pa.has("values") ? arr(pa, "values") : arr(dr, "scale"),
                        "state", "live", "organization", s(org, "refid")));
            }
        }
        return fam;
    }

    /** A target as its rater sees it: the ratings this rater already synced about them. */
    JsonObject driveTarget(JsonObject rater, JsonObject dr, String targetRefid) {
        JsonObject t = user(targetRefid);
        JsonArray params = new JsonArray();
        for (JsonObject x : ratingsOf(t, s(dr, "refid"))) {
            if (!arr(state.get(s(rater, "refid")), "drives").contains(x)) continue;
            params.add(o("refid", s(x, "parameter"), "what", "parameter", "which", s(x, "parameter"), "whose", s(x, "skill"), "choice", d(x, "rating"),
                    "frequency", l(x, "freq_no"), "organization", s(org, "refid"), "timestamp", l(x, "timestamp")));
        }
        return o("refid", targetRefid, "name", s(t, "username"), "profile_pic", s(t, "profile_pic", ""), "ratings", o("parameters", params));
    }

    /** q37: the live drives the user rates in, with their family and targets. */
    JsonArray drivesFor(JsonObject rater) {
        JsonArray r = new JsonArray();
        for (JsonElement e : arr(db, "drives")) {
            JsonObject dr = e.getAsJsonObject();
            if (!J.contains(arr(dr, "raters"), s(rater, "refid")) || !"live".equals(s(dr, "state", "live"))) continue;
            JsonArray targets = new JsonArray();
            for (JsonElement t : arr(dr, "targets")) if (user(t.getAsString()) != null) targets.add(driveTarget(rater, dr, t.getAsString()));
            r.add(o("voice_metadata", o("root", o("refid", s(dr, "refid"), "title", s(dr, "title"), "description", s(dr, "description", ""), "end_date", l(dr, "end_date"),
                    "state", s(dr, "state", "live"), "organization", s(org, "refid"), "type_id", "drive", "type_name", "drive"), "family", driveFamily(dr)), "targets", targets));
        }
        return r;
    }

    /** q38: one drive the user rates in, skills and parameters apart. */
    JsonArray quantumDrives(JsonObject rater, String refid) {
        JsonArray r = new JsonArray();
        for (JsonElement e : drivesFor(rater)) {
            JsonObject root = obj(obj(e.getAsJsonObject(), "voice_metadata"), "root");
            if (refid != null && !refid.equals(s(root, "refid"))) continue;
            JsonArray skills = new JsonArray(), params = new JsonArray();
            for (JsonElement f : arr(obj(e.getAsJsonObject(), "voice_metadata"), "family")) ("skill".equals(s(f.getAsJsonObject(), "type_name")) ? skills : params).add(f);
            JsonObject d = root.deepCopy();
            d.add("skills", skills); d.add("parameters", params); d.add("targets", arr(e.getAsJsonObject(), "targets"));
            r.add(d);
        }
        return r;
    }

    // ---------- learning ----------
    JsonObject group(String refid) { return find(groups, "refid", refid); }

    JsonArray groupsSince(JsonObject u, long since) {
        JsonArray r = new JsonArray();
        java.util.Set<String> mine = new java.util.HashSet<>();
        for (JsonObject p : assigned(u)) if (s(p, "group") != null) mine.add(s(p, "group"));
        for (JsonElement e : groups) {
            JsonObject g = e.getAsJsonObject();
            if (l(g, "updated") > since && (mine.contains(s(g, "refid")) || l(g, "deleted") > 0))
                r.add(o("refid", s(g, "refid"), "name", s(g, "name"), "thumbnail", s(g, "thumbnail"), "order", l(g, "order"), "deleted", l(g, "deleted"), "updated", l(g, "updated")));
        }
        return r;
    }

    List<JsonObject> modules(String pid) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement e : nodes) { JsonObject n = e.getAsJsonObject(); if ("node".equals(s(n, "type")) && pid.equals(s(n, "parent")) && "live".equals(s(n, "status", "live"))) r.add(n); }
        return r;
    }

    /** A module as this user sees it: the seed plus the user's synced progress. */
    JsonObject node(JsonObject u, JsonObject n) {
        JsonObject r = n.deepCopy();
        if (!"node".equals(s(n, "type"))) return r;
        JsonObject p = obj(obj(st(u), "nodes"), s(n, "refid"));
        r.addProperty("progress", d(p, "progress"));
        r.addProperty("score", d(p, "score"));
        r.addProperty("views", l(p, "views"));
        r.addProperty("time_spent", d(p, "time_spent"));
        r.addProperty("attempts", l(p, "attempts"));
        r.addProperty("passed", p.has("passed") ? l(p, "passed") : -1);
        JsonObject meta = sub(r, "meta");
        int cards = 0; for (JsonElement e : nodes) if (s(n, "refid").equals(s(e.getAsJsonObject(), "parent"))) cards++;
        meta.addProperty("children", cards);
        if (!r.has("gem")) r.add("gem", o("date", l(p, "gem_date"), "status", l(p, "gem_date") > 0));
        return r;
    }

    /** A program as this user sees it: progress, score, views, feedback and certificate from the user's syncs. */
    JsonObject program(JsonObject u, JsonObject p) {
        JsonObject r = p.deepCopy();
        String pid = s(p, "refid");
        List<JsonObject> mods = modules(pid);
        JsonObject ns = obj(st(u), "nodes");
        double prog = 0, score = 0, time = 0; int views = 0, scored = 0;
        for (JsonObject m : mods) {
            JsonObject x = obj(ns, s(m, "refid"));
            prog += d(x, "progress"); views += l(x, "views"); time += d(x, "time_spent");
            if (x.has("score") && (b(m, "is_evaluation") || d(x, "score") > 0)) { score += d(x, "score"); scored++; }
        }
        prog = mods.isEmpty() ? 0 : Math.round(prog / mods.size() * 100) / 100.0;
        r.addProperty("progress", prog);
        r.addProperty("score", scored == 0 ? 0 : Math.round(score / scored * 100) / 100.0);
        r.addProperty("views", views);
        r.addProperty("time_spent", time);
        r.addProperty("userFeedback", d(obj(obj(st(u), "feedback"), pid), "rating"));
        JsonObject g = group(s(p, "group"));
        r.add("group", g == null ? null : o("refid", s(g, "refid"), "name", s(g, "name"), "thumbnail", s(g, "thumbnail")));
        JsonObject meta = sub(r, "meta");
        meta.addProperty("children", mods.size());
        int assignedCount = 0; for (JsonElement e : users) if (J.contains(arr(e.getAsJsonObject(), "programs"), pid)) assignedCount++;
        meta.addProperty("users_assigned", assignedCount);
        JsonObject done = obj(st(u), "completed");
        if (prog >= 100 && !done.has(pid)) done.addProperty(pid, now());
        boolean received = b(p, "certificate") && done.has(pid);
        r.add("certificate_meta", o("received", received, "timestamp", received ? l(done, pid) : 0, "url", received ? certUrl(pid, u) : null));
        if (received) r.addProperty("certificate_url", certUrl(pid, u));
        r.addProperty("pass_date", done.has(pid) ? l(done, pid) : 0);
        r.addProperty("updated", Math.max(l(p, "updated"), l(obj(st(u), "prog_updated"), pid)));
        r.remove("users");
        return r;
    }

    String certUrl(String pid, JsonObject u) { return base + "certificates/" + pid + "/" + s(u, "refid") + ".png"; }

    JsonArray programsSince(JsonObject u, long since) {
        JsonArray r = new JsonArray();
        for (JsonObject p : assigned(u)) { JsonObject sp = program(u, p); if (l(sp, "updated") > since) r.add(sp); }
        for (Map.Entry<String, JsonElement> e : obj(st(u), "unassigned").entrySet())
            if (e.getValue().getAsLong() > since) { JsonObject p = find(programs, "refid", e.getKey()); if (p != null) { JsonObject x = o("refid", e.getKey(), "name", s(p, "name"), "status", "unassigned", "updated", e.getValue().getAsLong()); r.add(x); } }
        return r;
    }

    /** q13: the program itself and its modules and cards changed after since. */
    JsonObject modulesOf(JsonObject u, String pid, long since) {
        JsonObject p = find(programs, "refid", pid);
        if (p == null || !J.contains(arr(u, "programs"), pid)) return null;
        JsonArray ns = new JsonArray();
        JsonObject prog = obj(st(u), "nodes");
        for (JsonElement e : nodes) {
            JsonObject n = e.getAsJsonObject();
            boolean mine = pid.equals(s(n, "parent")) || pid.equals(s(n, "course"));
            if (!mine) continue;
            long upd = Math.max(l(n, "updated"), l(obj(prog, s(n, "refid")), "synced"));
            if (upd > since) ns.add(node(u, n));
        }
        long t = now();
        return o("self", program(u, p), "sync_time", t, "nodes", ns);
    }

    // ---------- sync (harmony /sync/ and the socket's sync event) ----------
    void sync(JsonObject u, JsonObject info) {
        JsonObject s = st(u), ns = sub(s, "nodes");
        long t = now();
        for (JsonElement e : arr(info, "nodes")) {
            JsonObject n = e.getAsJsonObject(); String id = s(n, "node");
            if (id == null) continue;
            JsonObject p = sub(ns, id);
            if (l(n, "timestamp") >= l(p, "timestamp")) {
                p.addProperty("progress", Math.max(0, Math.min(100, d(n, "progress_percent"))));
                p.addProperty("timestamp", l(n, "timestamp"));
                p.addProperty("attempts", l(n, "retakes"));
                p.addProperty("locked", s(n, "locked"));
                p.addProperty("coins", l(n, "coins")); p.addProperty("gems", l(n, "gems"));
            }
            p.addProperty("views", Math.max(l(p, "views"), l(n, "views")));
            p.addProperty("time_spent", Math.max(d(p, "time_spent"), d(n, "time_spent")));
            JsonArray scores = subArr(p, "scores");
            for (JsonElement se : arr(n, "scores")) {
                JsonObject sc = se.getAsJsonObject(); boolean dup = false;
                for (JsonElement x : scores) if (l(x.getAsJsonObject(), "timestamp") == l(sc, "timestamp")) dup = true;
                if (dup) continue;
                scores.add(sc.deepCopy());
                p.addProperty("score", Math.max(d(p, "score"), d(sc, "score")));
                if (b(sc, "passed") && !p.has("passed")) p.addProperty("passed", l(sc, "timestamp") > 0 ? l(sc, "timestamp") : t);
            }
            if (scores.size() > l(p, "attempts")) p.addProperty("attempts", scores.size());
            if (l(n, "gems") > 0 && l(p, "gem_date") == 0) p.addProperty("gem_date", t);
            p.addProperty("synced", t);
            String course = s(n, "course");
            if (course != null) sub(s, "prog_updated").addProperty(course, t);
        }
        for (JsonElement e : arr(info, "events")) subArr(s, "events").add(e);
        for (JsonElement e : arr(info, "answers")) subArr(s, "answers").add(e);
        for (JsonElement e : arr(info, "bookmarks")) {
            JsonObject bm = e.getAsJsonObject();
            sub(s, "bookmarks").add(s(bm, "course") + "/" + s(bm, "node") + "/" + s(bm, "unit"), bm);
        }
        long userTs = l(u, "stats_ts");
        for (JsonElement e : arr(info, "user")) {
            JsonObject x = e.getAsJsonObject();
            if (l(x, "timestamp") < userTs) continue;
            userTs = l(x, "timestamp");
            u.addProperty("coins", l(x, "coins")); u.addProperty("gems", l(x, "gems"));
            u.addProperty("views", Math.max(l(u, "views"), l(x, "views")));
            if (s(x, "badge") != null) u.addProperty("badge", s(x, "badge"));
            u.addProperty("stats_ts", userTs);
        }
        for (JsonElement e : arr(info, "program_feedback")) {
            JsonObject f = e.getAsJsonObject();
            sub(s, "feedback").add(s(f, "course"), f);
            sub(s, "prog_updated").addProperty(s(f, "course"), t);
        }
        for (JsonElement e : arr(info, "surveys")) {
            JsonObject x = e.getAsJsonObject();
            subArr(s, "surveys").add(x);
            JsonObject att = sub(s, "attended");
            if (!att.has(s(x, "survey"))) att.addProperty(s(x, "survey"), l(x, "timestamp") > 0 ? l(x, "timestamp") : t);
        }
        for (JsonElement e : arr(info, "drives")) subArr(s, "drives").add(e);
        for (JsonElement e : arr(info, "messages")) {
            JsonObject m = e.getAsJsonObject();
            if ("message".equals(s(m, "type")) && s(m, "message_id") != null) sub(s, "read").addProperty(s(m, "message_id"), l(m, "timestamp") > 0 ? l(m, "timestamp") : t);
            else if ("thread".equals(s(m, "type")) && s(m, "thread_id") != null) sub(s, "thread_stats").add(s(m, "thread_id"), m);
        }
        u.addProperty("last_access", t);
    }

    JsonObject downsync(JsonObject u, long since) {
        JsonArray deleted = new JsonArray(), updated = new JsonArray();
        for (Map.Entry<String, JsonElement> e : obj(st(u), "unassigned").entrySet()) if (e.getValue().getAsLong() > since) deleted.add(e.getKey());
        for (JsonObject p : assigned(u)) {
            if (!"live".equals(s(p, "status", "live")) && l(p, "updated") > since) deleted.add(s(p, "refid"));
            else { long up = l(program(u, p), "updated"); if (up > since) updated.add(o("refid", s(p, "refid"), "updated", up)); }
        }
        String ack = id("ack");
        subArr(st(u), "acks").add(o("ack_id", ack, "acked", false));
        int cur = Integer.parseInt(s(version, "current", "783")), force = Integer.parseInt(s(version, "force", "783"));
        JsonObject app = o("new_version", String.valueOf(cur > 783), "latest_version_code", String.valueOf(cur),
                "force_update", String.valueOf(force > 783), "current_version", String.valueOf(cur), "os", "android");
        return o("status", "success", "ack_id", ack, "appdata", app, "courses_deleted", deleted, "courses_updated", updated);
    }

    void ack(JsonObject u, String ackId) {
        for (JsonElement e : arr(st(u), "acks")) if (ackId != null && ackId.equals(s(e.getAsJsonObject(), "ack_id"))) e.getAsJsonObject().addProperty("acked", true);
    }

    JsonObject progress(JsonObject u) {
        JsonArray parts = new JsonArray(), pp = new JsonArray();
        for (JsonObject p : assigned(u)) {
            String pid = s(p, "refid"); int started = 0, completed = 0, feedbacks = 0, n = 0; long views = 0;
            for (JsonElement e : users) {
                JsonObject x = e.getAsJsonObject();
                if (!J.contains(arr(x, "programs"), pid)) continue;
                n++;
                JsonObject sp = program(x, p);
                if (d(sp, "progress") > 0) started++;
                if (d(sp, "progress") >= 100) completed++;
                views += l(sp, "views");
                if (obj(st(x), "feedback").has(pid)) feedbacks++;
            }
            parts.add(o("program", pid, "started", started, "completed", completed, "views", views, "comments", 0, "upvotes", 0,
                    "downvotes", 0, "feedbacks", feedbacks, "blog_post", 0, "blog_likes", 0, "dislikes", 0));
            pp.add(o("program", pid, "participants", n));
        }
        return o("participants", parts, "program_participants", pp, "timestamp", now());
    }

    /** Users of the organisation ranked by xp (their coins), highest first. */
    JsonArray leaderboard() {
        List<JsonObject> us = new ArrayList<>();
        for (JsonElement e : users) us.add(e.getAsJsonObject());
        us.sort(Comparator.comparingLong((JsonObject x) -> -l(x, "coins")).thenComparing(x -> s(x, "username", "")));
        JsonArray r = new JsonArray(); int rank = 0;
        for (JsonObject x : us) r.add(o("user", s(x, "refid"), "name", s(x, "username"), "xp", l(x, "coins"), "rank", ++rank, "last_access", l(x, "last_access")));
        return r;
    }

    JsonArray courseLeaderboard(String pid) {
        List<JsonObject[]> rows = new ArrayList<>();
        JsonObject p = find(programs, "refid", pid);
        if (p == null) return new JsonArray();
        for (JsonElement e : users) { JsonObject x = e.getAsJsonObject(); if (J.contains(arr(x, "programs"), pid)) rows.add(new JsonObject[]{x, program(x, p)}); }
        rows.sort(Comparator.comparingDouble((JsonObject[] r) -> -d(r[1], "score")));
        JsonArray r = new JsonArray(); int rank = 0;
        for (JsonObject[] x : rows) r.add(o("user_refid", s(x[0], "refid"), "name", s(x[0], "username"), "rank", String.valueOf(++rank), "score", String.valueOf(d(x[1], "score"))));
        return r;
    }

    // ---------- probes ----------
    boolean targets(JsonObject item, JsonObject u) { return !item.has("users") || J.contains(arr(item, "users"), s(u, "refid")); }

    long openProbes(JsonObject u) {
        long c = 0;
        for (JsonElement e : probes) { JsonObject p = e.getAsJsonObject(); if (targets(p, u) && "live".equals(s(p, "state")) && !obj(st(u), "attended").has(s(p, "refid")) && l(p, "end") > now()) c++; }
        return c;
    }

    JsonArray probesSince(JsonObject u, long since) {
        JsonArray r = new JsonArray();
        JsonObject att = obj(st(u), "attended");
        for (JsonElement e : probes) {
            JsonObject p = e.getAsJsonObject();
            if (!targets(p, u)) continue;
            long upd = Math.max(l(p, "updated"), l(att, s(p, "refid")));
            if (upd <= since) continue;
            r.add(o("refid", s(p, "refid"), "state", s(p, "state"), "title", s(p, "title"), "desc", s(p, "desc"), "start", l(p, "start"), "end", l(p, "end"),
                    "created", l(p, "created"), "updated", upd, "attended", l(att, s(p, "refid")), "children", arr(p, "polls").size()));
        }
        return r;
    }

    JsonObject probe(JsonObject u, String refid) {
        JsonObject p = find(probes, "refid", refid);
        if (p == null || !targets(p, u)) return null;
        JsonObject r = p.deepCopy();
        r.remove("users");
        r.addProperty("attended", l(obj(st(u), "attended"), refid));
        r.addProperty("org", s(org, "refid"));
        int n = 0; for (JsonElement e : users) if (targets(p, e.getAsJsonObject())) n++;
        r.addProperty("targets", n);
        for (JsonElement e : arr(r, "polls")) { JsonObject poll = e.getAsJsonObject(); poll.addProperty("parent", refid); poll.addProperty("org", s(org, "refid")); }
        return r;
    }

    // ---------- notifications ----------
    long unreadNotifications(JsonObject u) {
        long c = 0;
        for (JsonElement e : notifications) { JsonObject n = e.getAsJsonObject(); if (s(u, "refid").equals(s(n, "user")) && !b(n, "read")) c++; }
        return c;
    }

    long newPrograms(JsonObject u) { long c = 0; for (JsonObject p : assigned(u)) if (b(p, "new")) c++; return c; }

    void notify(String to, String title, String body, String tab, String linkId, JsonObject from) {
        notifications.add(o("id", id("n"), "user", to, "title", title, "body", body, "src", "app", "tab", tab, "read", false, "created", now(),
                "data", o("id", linkId), "from", from == null ? null : o("refid", s(from, "refid"), "name", s(from, "username"), "dp", s(from, "profile_pic"))));
    }

    JsonArray notificationsSince(JsonObject u, long since) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : notifications) { JsonObject n = e.getAsJsonObject(); if (s(u, "refid").equals(s(n, "user")) && l(n, "created") > since) l.add(n); }
        l.sort(Comparator.comparingLong(n -> l(n, "created")));
        JsonArray r = new JsonArray();
        for (JsonObject n : l.subList(0, Math.min(50, l.size()))) { JsonObject x = n.deepCopy(); x.remove("user"); r.add(x); }
        return r;
    }

    // ---------- inbox ----------
    JsonObject who(String refid) {
        JsonObject u = user(refid);
        return u == null ? o("refid", refid, "name", refid, "dp", "") : o("refid", refid, "name", s(u, "username"), "dp", s(u, "profile_pic", ""));
    }

    int unread(JsonObject u, JsonObject th) {
        int c = 0; JsonObject read = obj(st(u), "read");
        for (JsonElement e : arr(th, "messages")) { JsonObject m = e.getAsJsonObject(); if (!s(u, "refid").equals(s(m, "sender")) && !read.has(s(m, "refid"))) c++; }
        return c;
    }

    int unreadTotal(JsonObject u) { int c = 0; for (JsonElement e : threads) if (J.contains(arr(e.getAsJsonObject(), "users"), s(u, "refid"))) c += unread(u, e.getAsJsonObject()); return c; }

    JsonArray threadsOf(JsonObject u, boolean v1) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : threads) if (J.contains(arr(e.getAsJsonObject(), "users"), s(u, "refid"))) mine.add(e.getAsJsonObject());
        mine.sort(Comparator.comparingLong(t -> -lastTs(t)));
        JsonArray r = new JsonArray();
        for (JsonObject t : mine) {
            JsonArray ms = arr(t, "messages");
            JsonObject last = ms.size() == 0 ? new JsonObject() : ms.get(ms.size() - 1).getAsJsonObject();
            String other = s(u, "refid");
            for (JsonElement x : arr(t, "users")) if (!x.getAsString().equals(s(u, "refid"))) other = x.getAsString();
            JsonObject w = who(other);
            if (v1) r.add(o("thread_id", s(t, "thread_id"), "body", s(last, "body", ""), "timestamp", l(last, "timestamp"), "unread_count", unread(u, t),
                    "total_messages", ms.size(), "source", s(last, "source", "manual"), "sender", o("refid", other, "name", s(w, "name"), "profile_pic", s(w, "dp"))));
            else r.add(o("thread_id", s(t, "thread_id"), "body", s(last, "body", ""), "timestamp", l(last, "timestamp"), "count", unread(u, t), "with", w));
        }
        return r;
    }

    private static long lastTs(JsonObject t) { JsonArray ms = arr(t, "messages"); return ms.size() == 0 ? 0 : l(ms.get(ms.size() - 1).getAsJsonObject(), "timestamp"); }

    JsonArray messages(JsonObject u, String tid) {
        JsonObject t = find(threads, "thread_id", tid);
        if (t == null || !J.contains(arr(t, "users"), s(u, "refid"))) return null;
        JsonArray r = new JsonArray();
        for (JsonElement e : arr(t, "messages")) {
            JsonObject m = e.getAsJsonObject();
            if (l(m, "timestamp") > now()) continue; // scheduled for later
            r.add(o("refid", s(m, "refid"), "thread", tid, "body", s(m, "body"), "timestamp", l(m, "timestamp"), "sender", who(s(m, "sender"))));
        }
        return r;
    }

    /** q19: appends to the given thread, or to the thread between the two users (made if absent). Returns {message id, recipients}. */
    Object[] postMessage(JsonObject u, JsonObject req) {
        JsonObject msg = obj(req, "message");
        JsonArray to = arr(req, "users");
        String body = s(msg, "body");
        if (body == null || body.isEmpty()) return null;
        JsonObject t = find(threads, "thread_id", s(msg, "thread"));
        if (t != null && !J.contains(arr(t, "users"), s(u, "refid"))) return null;
        if (t == null) {
            if (to.size() == 0 || user(to.get(0).getAsString()) == null) return null;
            String other = to.get(0).getAsString();
            for (JsonElement e : threads) { JsonArray us = arr(e.getAsJsonObject(), "users"); if (us.size() == 2 && J.contains(us, other) && J.contains(us, s(u, "refid"))) t = e.getAsJsonObject(); }
            if (t == null) { t = o("thread_id", id("t"), "users", a(s(u, "refid"), other), "messages", new JsonArray()); threads.add(t); }
        }
        String mid = id("m");
        long ts = Math.max(now(), l(msg, "scheduled"));
        subArr(t, "messages").add(o("refid", mid, "body", body, "timestamp", ts, "sender", s(u, "refid"), "source", s(msg, "source", "manual")));
        List<String> rcpt = new ArrayList<>();
        for (JsonElement e : arr(t, "users")) if (!e.getAsString().equals(s(u, "refid"))) { rcpt.add(e.getAsString()); notify(e.getAsString(), s(u, "username"), body, "Inbox", s(t, "thread_id"), u); }
        return new Object[]{mid, rcpt};
    }

    // ---------- pulse ----------
    JsonObject feedItem(JsonObject u, JsonObject f) {
        JsonObject r = o("refid", s(f, "refid"), "org", s(org, "refid"), "user", s(f, "user"), "title", s(f, "title", ""), "text", s(f, "text", ""),
                "parent", s(f, "parent"), "feed_type", s(f, "feed_type"), "created", l(f, "created"), "updated", l(f, "updated"), "timestamp", l(f, "created"),
                "deleted", l(f, "deleted"), "targets", l(f, "targets"), "scan", s(f, "scan", ""), "content", obj(f, "content").deepCopy());
        String me = s(u, "refid");
        JsonArray likes = arr(f, "likes"), dislikes = arr(f, "dislikes");
        JsonObject flags = obj(f, "flags"), votes = obj(f, "votes");
        int comments = 0; boolean myComment = false;
        for (JsonElement e : feed) { JsonObject c = e.getAsJsonObject(); if (s(f, "refid").equals(s(c, "parent")) && l(c, "deleted") == 0) { comments++; if (me.equals(s(c, "user"))) myComment = true; } }
        r.add("reaction", o("like", likes.size(), "dislike", dislikes.size(), "comment", comments));
        r.add("my_actions", o("like", J.contains(likes, me), "dislike", J.contains(dislikes, me), "flag", flags.has(me), "comments", myComment, "poll", votes.has(me)));
        JsonArray choices = arr(obj(f, "content"), "choices"), counts = new JsonArray();
        for (int i = 0; i < choices.size(); i++) { int c = 0; for (Map.Entry<String, JsonElement> v : votes.entrySet()) if (v.getValue().getAsInt() == i) c++; counts.add(String.valueOf(c)); }
        r.add("poll_response", counts);
        JsonObject a = user(s(f, "user"));
        r.add("user_info", a == null ? o("userid", s(f, "user"), "name", "", "dp", "") : o("userid", s(a, "userid"), "name", s(a, "username"), "dp", s(a, "profile_pic", "")));
        return r;
    }

    JsonArray feedSince(JsonObject u, long since) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : feed) { JsonObject f = e.getAsJsonObject(); if (!"comment".equals(s(f, "feed_type")) && l(f, "updated") > since && targets(f, u)) l.add(f); }
        l.sort(Comparator.comparingLong(f -> -l(f, "created")));
        JsonArray r = new JsonArray();
        for (JsonObject f : l) r.add(feedItem(u, f));
        return r;
    }

    JsonArray comments(JsonObject u, String refid) {
        JsonArray r = new JsonArray();
        for (JsonElement e : feed) { JsonObject c = e.getAsJsonObject(); if (refid.equals(s(c, "parent")) && l(c, "deleted") == 0) r.add(feedItem(u, c)); }
        return r;
    }

    String postFeed(JsonObject u, JsonObject req) {
        String type = s(req, "feed_type", "post");
        JsonObject parent = null;
        if ("comment".equals(type)) { parent = find(feed, "refid", s(req, "parent")); if (parent == null || l(parent, "deleted") > 0) return null; }
        else if (!b(org, "pulse_enabled")) return null;
        if (s(req, "text") == null && s(req, "title") == null && obj(req, "content").size() == 0) return null;
        long t = now();
        JsonObject f = o("refid", id("f"), "user", s(u, "refid"), "title", s(req, "title"), "text", s(req, "text"), "parent", s(req, "parent"),
                "feed_type", arr(obj(req, "content"), "choices").size() > 0 && !"comment".equals(type) ? "poll" : type,
                "created", t, "updated", t, "deleted", 0, "content", obj(req, "content"), "filters", obj(req, "filters"),
                "likes", new JsonArray(), "dislikes", new JsonArray(), "flags", new JsonObject(), "votes", new JsonObject());
        feed.add(f);
        if (parent != null) parent.addProperty("updated", t);
        return s(f, "refid");
    }

    boolean react(JsonObject u, String refid, String kind, JsonObject req, boolean add) {
        JsonObject f = find(feed, "refid", refid);
        if (f == null || l(f, "deleted") > 0) return false;
        String me = s(u, "refid");
        switch (kind) {
            case "like": case "dislike": {
                JsonArray mine = subArr(f, kind + "s"), other = subArr(f, "like".equals(kind) ? "dislikes" : "likes");
                remove(mine, me);
                if (add) { mine.add(me); remove(other, me); }
                break;
            }
            case "flag":
                if (add) sub(f, "flags").addProperty(me, s(req, "reason", "")); else sub(f, "flags").remove(me);
                break;
            default: return false;
        }
        f.addProperty("updated", now());
        return true;
    }

    static void remove(JsonArray a, String v) { for (int i = a.size() - 1; i >= 0; i--) if (a.get(i).getAsString().equals(v)) a.remove(i); }

    boolean vote(JsonObject u, String refid, int idx) {
        JsonObject f = find(feed, "refid", refid);
        if (f == null || l(f, "deleted") > 0 || idx < 0 || idx >= arr(obj(f, "content"), "choices").size()) return false;
        long exp = l(obj(f, "content"), "expire");
        if (exp > 0 && exp < now()) return false;
        sub(f, "votes").addProperty(s(u, "refid"), idx);
        f.addProperty("updated", now());
        return true;
    }

    boolean deleteFeed(JsonObject u, String refid) {
        JsonObject f = find(feed, "refid", refid);
        if (f == null || !s(u, "refid").equals(s(f, "user")) || l(f, "deleted") > 0) return false;
        long t = now();
        f.addProperty("deleted", t); f.addProperty("updated", t);
        JsonObject p = find(feed, "refid", s(f, "parent"));
        if (p != null) p.addProperty("updated", t);
        return true;
    }

    // ---------- topics (ping) ----------
    boolean member(JsonObject t, JsonObject u) { return t != null && J.contains(arr(t, "members"), s(u, "refid")); }

    boolean admin(JsonObject t, String refid) { return J.contains(arr(t, "admins"), refid); }

    JsonObject topic(String id) { return find(topics, "id", id); }

    JsonObject postByIds(String tid, String pid) {
        for (JsonElement e : posts) { JsonObject p = e.getAsJsonObject(); if (tid.equals(s(p, "topic")) && pid.equals(s(p, "id"))) return p; }
        return null;
    }

    /** Stores a post sent on the ping socket (an already stored id is returned as it is). */
    JsonObject addPost(JsonObject u, String tid, String id, String body, String kind, String link, String parent) {
        JsonObject t = topic(tid);
        if (!member(t, u) || l(t, "deleted") > 0) return null;
        if (id == null || id.isEmpty()) id = id("p");
        JsonObject old = postByIds(tid, id);
        if (old != null) return old;
        long ts = now(), cur = l(t, "cursor") + 1;
        t.addProperty("cursor", cur);
        JsonObject p = o("id", id, "topic", tid, "body", body, "kind", kind == null || kind.isEmpty() ? "TEXT" : kind, "link", link, "user", s(u, "refid"),
                "parent", parent, "ts", ts, "deleted", 0, "cursor", cur);
        posts.add(p);
        t.addProperty("last", body); t.addProperty("updated", ts);
        sub(st(u), "topic_viewed").addProperty(tid, ts);
        return p;
    }

    /** Marks a post deleted (by its author or a topic admin) with a new cursor so pagers see the tombstone. */
    JsonObject deletePost(JsonObject u, String tid, String pid) {
        JsonObject t = topic(tid), p = postByIds(tid, pid);
        if (p == null || !member(t, u) || (!s(u, "refid").equals(s(p, "user")) && !admin(t, s(u, "refid")))) return null;
        long ts = now(), cur = l(t, "cursor") + 1;
        t.addProperty("cursor", cur); t.addProperty("updated", ts);
        p.addProperty("deleted", ts); p.addProperty("cursor", cur);
        return p;
    }

    List<JsonObject> postsAfter(JsonObject u, String tid, long cursor) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement e : posts) { JsonObject p = e.getAsJsonObject(); if (tid.equals(s(p, "topic")) && l(p, "cursor") > cursor) r.add(p); }
        r.sort(Comparator.comparingLong(p -> l(p, "cursor")));
        sub(st(u), "topic_viewed").addProperty(tid, now());
        return r.subList(0, Math.min(200, r.size()));
    }

    List<JsonObject> topicsSince(JsonObject u, long since) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement e : topics) { JsonObject t = e.getAsJsonObject(); if (member(t, u) && l(t, "updated") > since) r.add(t); }
        return r;
    }

    int topicUnread(JsonObject u, String tid) {
        long seen = l(obj(st(u), "topic_viewed"), tid); int c = 0;
        for (JsonElement e : posts) { JsonObject p = e.getAsJsonObject(); if (tid.equals(s(p, "topic")) && l(p, "deleted") == 0 && !s(u, "refid").equals(s(p, "user")) && l(p, "ts") > seen) c++; }
        return c;
    }

    int[] topicCounts(JsonObject u, String tid) { // postcount, starcount, mypostcount
        int[] c = new int[3];
        for (JsonElement e : posts) { JsonObject p = e.getAsJsonObject(); if (!tid.equals(s(p, "topic")) || l(p, "deleted") > 0) continue; c[0]++; if (b(p, "star")) c[1]++; if (s(u, "refid").equals(s(p, "user"))) c[2]++; }
        return c;
    }

    // ---------- discussion forum ----------
    JsonObject dfUsers(Iterable<String> ids) {
        JsonObject r = new JsonObject();
        for (String id : ids) {
            JsonObject u = user(id); if (u == null) continue;
            String[] n = s(u, "username", "").split(" ", 2);
            r.add(id, o("id", id, "first_name", n[0], "last_name", n.length > 1 ? n[1] : "", "organization", s(org, "refid")));
        }
        return r;
    }

    /** Live items for everyone; pending or rejected ones only for their author. */
    static boolean visible(JsonObject item, JsonObject u, List<String> states) {
        String st = s(item, "state", "live");
        if (!states.isEmpty() && !states.contains(st)) return false;
        return "live".equals(st) || s(u, "refid").equals(s(item, "user_id"));
    }

    JsonObject dfThreads(JsonObject u, String module, List<String> states) {
        JsonArray ths = new JsonArray(); JsonObject stats = new JsonObject(), flags = new JsonObject(), counts = new JsonObject();
        java.util.Set<String> ids = new java.util.LinkedHashSet<>();
        for (JsonElement e : dfThreads) {
            JsonObject t = e.getAsJsonObject();
            if (module != null && !module.equals(s(t, "module"))) continue;
            if (!visible(t, u, states)) continue;
            JsonObject x = t.deepCopy(); x.remove("flags"); ths.add(x); ids.add(s(t, "user_id"));
            java.util.Set<String> people = new java.util.HashSet<>(); int n = 0;
            for (JsonElement c : dfComments) { JsonObject cm = c.getAsJsonObject(); if (s(t, "id").equals(s(cm, "thread")) && "live".equals(s(cm, "state", "live"))) { n++; people.add(s(cm, "user_id")); } }
            stats.add(s(t, "id"), o("thread", s(t, "id"), "num_comments", n, "num_users", people.size()));
            JsonObject fl = obj(t, "flags");
            counts.addProperty(s(t, "id"), fl.size());
            if (fl.has(s(u, "refid"))) flags.add(s(t, "id"), fl.get(s(u, "refid")));
        }
        return o("threads", ths, "users", dfUsers(ids), "stats", stats, "flags", flags, "flag_counts", counts);
    }

    JsonObject dfComments(JsonObject u, String thread, List<String> states) {
        JsonArray cs = new JsonArray(); JsonObject flags = new JsonObject();
        java.util.Set<String> ids = new java.util.LinkedHashSet<>();
        for (JsonElement e : dfComments) {
            JsonObject c = e.getAsJsonObject();
            if (!thread.equals(s(c, "thread")) || !visible(c, u, states)) continue;
            JsonObject x = c.deepCopy(); x.remove("flags"); cs.add(x); ids.add(s(c, "user_id"));
            JsonObject fl = obj(c, "flags");
            if (fl.has(s(u, "refid"))) flags.add(s(c, "id"), fl.get(s(u, "refid")));
        }
        return o("comments", cs, "users", dfUsers(ids), "flags", flags);
    }

    String moderated() { return "true".equalsIgnoreCase(s(org, "forum_moderated")) ? "pending_moderation" : "live"; }

    JsonObject dfAddThread(JsonObject u, JsonObject req) {
        if (s(req, "title") == null || s(req, "module") == null) return null;
        JsonObject mod = find(nodes, "refid", s(req, "module"));
        long t = now();
        JsonObject th = o("id", id("th"), "title", s(req, "title"), "body", s(req, "body", ""), "attachments", arr(req, "attachments"),
                "module", s(req, "module"), "program", mod == null ? null : s(mod, "parent"), "entity_type", s(req, "entity_type", "module"),
                "state", moderated(), "user_id", s(u, "refid"), "organization", s(org, "refid"), "created", t, "updated", t);
        dfThreads.add(th);
        return th;
    }

    boolean dfAddComment(JsonObject u, JsonObject req) {
        JsonObject th = find(dfThreads, "id", s(req, "thread"));
        if (th == null || s(req, "comment") == null || !"live".equals(s(th, "state", "live"))) return false;
        long t = now();
        dfComments.add(o("id", id("c"), "thread", s(th, "id"), "comment", s(req, "comment"), "attachments", arr(req, "attachments"), "state", moderated(),
                "user_id", s(u, "refid"), "organization", s(org, "refid"), "created", t, "updated", t));
        th.addProperty("updated", t);
        return true;
    }

    boolean dfDelete(JsonObject u, JsonArray list, String id) {
        JsonObject x = find(list, "id", id);
        if (x == null || !s(u, "refid").equals(s(x, "user_id"))) return false;
        x.addProperty("state", "deleted"); x.addProperty("updated", now());
        return true;
    }

    boolean dfFlag(JsonObject u, JsonArray list, String id, String key, String reason) {
        JsonObject x = find(list, "id", id);
        if (x == null) return false;
        long t = now();
        sub(x, "flags").add(s(u, "refid"), o(key, id, "user_id", s(u, "refid"), "reason", reason == null ? "" : reason, "state", "flagged",
                "organization", s(org, "refid"), "created", t, "updated", t));
        return true;
    }

    int dfUnflag(JsonObject u, JsonArray list, List<String> ids) {
        int n = 0;
        for (String id : ids) { JsonObject x = find(list, "id", id); if (x != null && obj(x, "flags").has(s(u, "refid"))) { sub(x, "flags").remove(s(u, "refid")); n++; } }
        return n;
    }

    // ---------- certificates, profile, support ----------
    JsonArray certificates(JsonObject u) {
        JsonArray r = new JsonArray();
        for (JsonObject p : assigned(u)) {
            JsonObject cm = obj(program(u, p), "certificate_meta");
            if (b(cm, "received")) r.add(o("refid", s(p, "refid"), "program", s(p, "refid"), "url", s(cm, "url"), "timestamp", l(cm, "timestamp")));
        }
        return r;
    }

    void registerComm(JsonObject u, JsonObject req) { subArr(st(u), "devices").add(o("device_type", s(req, "device_type"), "device_token", s(req, "device_token"), "time", now())); }

    boolean ticket(JsonObject u, JsonObject req) {
        if (s(req, "subject") == null || s(req, "description") == null) return false;
        subArr(st(u), "tickets").add(o("id", id("tk"), "subject", s(req, "subject"), "description", s(req, "description"), "attachments", arr(req, "attachments"), "created", now()));
        return true;
    }

    void feedback(JsonObject u, JsonObject req) { subArr(st(u), "app_feedback").add(o("feedback", req, "created", now())); }

    /** a2: per parameter of the asked skills (refids), the average rating others gave the user. */
    JsonArray skills(JsonObject u, JsonArray refids) {
        Map<String, double[]> agg = new java.util.LinkedHashMap<>();
        Map<String, JsonObject> any = new HashMap<>();
        for (JsonObject x : ratingsOf(u, null)) {
            if (refids.size() > 0 && !J.contains(refids, s(x, "skill"))) continue;
            String k = s(x, "drive") + "/" + s(x, "skill") + "/" + s(x, "parameter") + "/" + l(x, "freq_no");
            double[] a = agg.computeIfAbsent(k, z -> new double[3]);
            a[0] += d(x, "rating"); a[1]++; a[2] = Math.max(a[2], l(x, "timestamp"));
            any.put(k, x);
        }
        JsonArray r = new JsonArray();
        for (Map.Entry<String, double[]> e : agg.entrySet()) {
            JsonObject x = any.get(e.getKey()), title = null;
            JsonObject dr = drive(s(x, "drive"));
            for (JsonElement se : arr(dr, "skills")) for (JsonElement pe : arr(se.getAsJsonObject(), "parameters")) if (s(x, "parameter").equals(s(pe.getAsJsonObject(), "refid"))) title = pe.getAsJsonObject();
            r.add(o("what", "parameter", "which", s(x, "parameter"), "whose", s(x, "skill"), "choice", e.getValue()[0] / e.getValue()[1], "frequency", l(x, "freq_no"),
                    "title", title == null ? s(x, "parameter") : s(title, "title"), "organization", s(org, "refid"), "timestamp", (long) e.getValue()[2]));
        }
        return r;
    }
}
