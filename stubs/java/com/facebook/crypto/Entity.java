// Stand-in for Conceal (com.facebook.conceal:conceal), written from the app's callers: AES-GCM with javax.crypto instead of native code.
package com.facebook.crypto;

import java.nio.charset.StandardCharsets;

/** Names what is encrypted; the name is authenticated with the data, so decrypting needs the same one. */
public class Entity {
    private final byte[] bytes;

    private Entity(String name) {
        bytes = name.getBytes(StandardCharsets.UTF_8);
    }

    public static Entity create(String name) {
        return new Entity(name);
    }

    byte[] getBytes() {
        return bytes;
    }
}
