// Stand-in for Conceal (com.facebook.conceal:conceal), written from the app's callers: AES-GCM with javax.crypto instead of native code.
package com.facebook.android.crypto.keychain;

import com.facebook.crypto.Crypto;
import com.facebook.crypto.CryptoConfig;
import com.facebook.crypto.keychain.KeyChain;

/** Entry point that makes {@link Crypto} objects. */
public class AndroidConceal {
    private static final AndroidConceal INSTANCE = new AndroidConceal();

    public static AndroidConceal get() {
        return INSTANCE;
    }

    public Crypto createDefaultCrypto(KeyChain keyChain) {
        CryptoConfig config = keyChain instanceof SharedPrefsBackedKeyChain
                ? ((SharedPrefsBackedKeyChain) keyChain).getConfig() : CryptoConfig.KEY_256;
        return new Crypto(keyChain, config);
    }
}
