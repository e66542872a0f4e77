// Stand-in for Conceal (com.facebook.conceal:conceal), written from the app's callers: AES-GCM with javax.crypto instead of native code.
package com.facebook.crypto;

/** Key sizes; the app uses KEY_256. */
public enum CryptoConfig {
    KEY_128(16), KEY_256(32);

    public final int keyLength;
    public final int ivLength = 12;
    public final int tagLength = 16;

    CryptoConfig(int keyLength) {
        this.keyLength = keyLength;
    }
}
