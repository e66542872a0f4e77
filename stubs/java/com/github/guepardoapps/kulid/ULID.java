// Stand-in for KULID (com.github.guepardoapps:kulid), written from the app's callers.
package com.github.guepardoapps.kulid;

import java.security.SecureRandom;

/** ULIDs: 48-bit millisecond time then 80 random bits, as 26 Crockford base32 characters. */
public class ULID {
    private static final char[] ALPHABET = "0123456789ABCDEFGHJKMNPQRSTVWXYZ".toCharArray();
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String random() {
        byte[] entropy = new byte[10];
        RANDOM.nextBytes(entropy);
        return generate(System.currentTimeMillis(), entropy);
    }

    private static String generate(long time, byte[] entropy) {
        char[] out = new char[26];
        for (int i = 9; i >= 0; i--) {
            out[i] = ALPHABET[(int) (time & 31)];
            time >>>= 5;
        }
        // 80 random bits = 16 characters of 5 bits, read most significant first.
        long high = 0;
        for (int i = 0; i < 5; i++) high = (high << 8) | (entropy[i] & 0xff);
        long low = 0;
        for (int i = 5; i < 10; i++) low = (low << 8) | (entropy[i] & 0xff);
        for (int i = 17; i >= 10; i--) {
            out[i] = ALPHABET[(int) (high & 31)];
            high >>>= 5;
        }
        for (int i = 25; i >= 18; i--) {
            out[i] = ALPHABET[(int) (low & 31)];
            low >>>= 5;
        }
        return new String(out);
    }
}
