package com.zalrotra.stubserver;

import com.google.gson.JsonObject;

/** Test helper: what the replacement server keeps for a user (its synced state). */
public final class StoreAccess {

    private StoreAccess() {
    }

    /** What the user's app would sync (harmony /sync/ info), taken in as the server takes it. */
    public static void sync(StubServer server, String userRefId, JsonObject info) {
        synchronized (server.store) {
            server.store.sync(server.store.user(userRefId), info);
        }
    }

    public static JsonObject state(StubServer server, String userRefId) {
        synchronized (server.store) {
            return server.store.st(server.store.user(userRefId)).deepCopy();
        }
    }
}
