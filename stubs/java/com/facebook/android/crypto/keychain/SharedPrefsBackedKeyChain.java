// Stand-in for Conceal (com.facebook.conceal:conceal), written from the app's callers: AES-GCM with javax.crypto instead of native code.
package com.facebook.android.crypto.keychain;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.facebook.crypto.CryptoConfig;
import com.facebook.crypto.keychain.KeyChain;

import java.security.SecureRandom;

/** A key of the config's length, generated once and kept in the "crypto" shared preferences. */
public class SharedPrefsBackedKeyChain implements KeyChain {
    private static final String PREFS = "crypto";
    private static final String CIPHER_KEY = "cipher_key";

    private final SharedPreferences prefs;
    private final CryptoConfig config;

    public SharedPrefsBackedKeyChain(Context context, CryptoConfig config) {
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        this.config = config;
    }

    CryptoConfig getConfig() {
        return config;
    }

    @Override
    public byte[] getCipherKey() {
        // One lock for every instance, so two threads never store two different keys.
        synchronized (SharedPrefsBackedKeyChain.class) {
            String stored = prefs.getString(CIPHER_KEY, null);
            if (stored != null) {
                byte[] key = Base64.decode(stored, Base64.DEFAULT);
                if (key.length == config.keyLength) return key;
            }
            byte[] key = new byte[config.keyLength];
            new SecureRandom().nextBytes(key);
            prefs.edit().putString(CIPHER_KEY, Base64.encodeToString(key, Base64.DEFAULT)).commit();
            return key;
        }
    }
}
