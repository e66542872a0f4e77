package com.zalrotra.stubserver;

import com.google.gson.JsonObject;

/** Test helper: what the replacement server keeps for a user (its synced state). */
public final class StoreAccess {

    private StoreAccess() {
    }

    public static JsonObject state(StubServer server, String userRefId) {
        synchronized (server.store) {
            return server.store.st(server.store.user(userRefId)).deepCopy();
        }
    }
}
