package com.zalrotra.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** Test helper: reads what the replacement server has kept, for state no endpoint answers with. */
public final class StoreView {

    private StoreView() {
    }

    /** The user's synced state as the server holds it (tickets, nodes, surveys, drives, devices, ...). */
    public static JsonObject state(StubServer server, String userRefId) {
        synchronized (server.store) {
            return server.store.st(server.store.user(userRefId)).deepCopy();
        }
    }

    /** What the user's app would sync (harmony /sync/ info), taken in as the server takes it. */
    public static void sync(StubServer server, String userRefId, JsonObject info) {
        synchronized (server.store) {
            server.store.sync(server.store.user(userRefId), info);
        }
    }

    /** The support tickets the server stored for the user. */
    public static JsonArray tickets(StubServer server, String userRefId) {
        synchronized (server.store) {
            return J.arr(state(server, userRefId), "tickets");
        }
    }

    /** Renames a module as the organisation's editor would: the module and its program are updated now. */
    public static void renameModule(StubServer server, String module, String name) {
        synchronized (server.store) {
            JsonObject m = Store.find(server.store.nodes, "refid", module);
            m.addProperty("name", name);
            m.addProperty("updated", Store.now());
            Store.find(server.store.programs, "refid", J.s(m, "parent")).addProperty("updated", Store.now());
        }
    }

    /** The user's record as the server holds it (coins, gems, badge, profile_pic, ...). */
    public static JsonObject user(StubServer server, String userRefId) {
        synchronized (server.store) {
            return server.store.user(userRefId).deepCopy();
        }
    }

    /** The record of the user with the given phone number (e.g. one who signed up) as the server holds it. */
    public static JsonObject userByPhone(StubServer server, String phone) {
        synchronized (server.store) {
            return server.store.userByPhone(phone).deepCopy();
        }
    }

    /** The user's place on the organisation's leaderboard as the server ranks it. */
    public static int rank(StubServer server, String userRefId) {
        synchronized (server.store) {
            return server.store.rank(server.store.user(userRefId));
        }
    }

    /** The progress the server holds for one module of the user. */
    public static double nodeProgress(StubServer server, String userRefId, String node) {
        synchronized (server.store) {
            return J.d(J.obj(J.obj(server.store.st(server.store.user(userRefId)), "nodes"), node), "progress");
        }
    }

    /** URLs of the files uploaded with the given intent (feed, support, media, user). */
    public static java.util.List<String> uploads(StubServer server, String intent) {
        java.util.List<String> urls = new java.util.ArrayList<>();
        synchronized (server.store) {
            for (String path : server.store.files.keySet()) {
                if (path.startsWith("files/u/" + intent + "/")) {
                    urls.add(server.url() + path);
                }
            }
        }
        return urls;
    }

    /** The bytes of a file the server stores or serves at the given URL under its base, or null. */
    public static byte[] file(StubServer server, String url) {
        String path = url.substring(server.url().length());
        synchronized (server.store) {
            byte[] b = server.store.files.get(path);
            return b != null ? b : Media.generate(path);
        }
    }

    /** The learners the server ranks on the organisation's leaderboard. */
    public static int boardSize(StubServer server) {
        synchronized (server.store) {
            return server.store.leaderboard().size();
        }
    }

    /** The number of learners the server has assigned the program to. */
    public static int participants(StubServer server, String program) {
        int n = 0;
        synchronized (server.store) {
            for (com.google.gson.JsonElement u : server.store.users) {
                if (J.contains(J.arr(u.getAsJsonObject(), "programs"), program)) n++;
            }
        }
        return n;
    }
}
