/*
 * Encrypts and decrypts strings with Conceal, using a 256-bit key kept in shared preferences and
 * Base64 text for the ciphertext. Both methods first replace the caller's entity key with the
 * stored user's userRefId when a user exists and has one. The resulting entity is the app's entity
 * key joined with that value, so both sides of a round trip must resolve the same user. Any
 * failure, including an unavailable crypto, becomes a RuntimeException with a fixed message, and
 * the original cause is dropped.
 */
package com.zalrotra.app.security;

import android.content.Context;
import android.util.Base64;

import com.facebook.android.crypto.keychain.AndroidConceal;
import com.facebook.android.crypto.keychain.SharedPrefsBackedKeyChain;
import com.facebook.crypto.Crypto;
import com.facebook.crypto.CryptoConfig;
import com.facebook.crypto.Entity;
import com.facebook.crypto.keychain.KeyChain;
import com.zalrotra.app.HTApplication;
import com.zalrotra.app.listeners.EncryptionRepository;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.app.utils.UserObjectSerializer;

public class EncryptionFacebookConcealRepository implements EncryptionRepository {

    private final Context context;

    public EncryptionFacebookConcealRepository(Context context) {
        this.context = context;
    }

    @Override
    public String decrypt(String cipherText, String entityKey) {
        UserObject userObject = UserObjectSerializer.getSerializedObject(context);
        if (userObject != null) {
            // For example, if the caller passes "x" but the stored user has userRefId "u1", the
            // entity becomes the app's entity key followed by "u1". The "x" is ignored.
            entityKey = (userObject.userRefId != null ? userObject.userRefId : entityKey);
        }
        KeyChain keyChain = new SharedPrefsBackedKeyChain(context, CryptoConfig.KEY_256);
        Crypto crypto = AndroidConceal.get().createDefaultCrypto(keyChain);

        if (!crypto.isAvailable()) {
            throw new RuntimeException("Facebook Conceal Library Error");
        }

        byte[] clearBytes;
        try {
            clearBytes = crypto.decrypt(Base64.decode(cipherText, Base64.DEFAULT),
                    Entity.create(HTApplication.getAppContext().getEntityKey() + entityKey));
            // Bytes are turned into text with the platform default charset, the same one getBytes
            // uses in encrypt.
            return new String(clearBytes);
        } catch (Exception ignored) {
            throw new RuntimeException("Facebook Conceal Library Error");
        }
    }

    @Override
    public String encrypt(String plainText, String entityKey) {
        UserObject userObject = UserObjectSerializer.getSerializedObject(context);
        if (userObject != null) {
            entityKey = (userObject.userRefId != null ? userObject.userRefId : entityKey);
        }
        KeyChain keyChain = new SharedPrefsBackedKeyChain(context, CryptoConfig.KEY_256);
        Crypto crypto = AndroidConceal.get().createDefaultCrypto(keyChain);
        if (!crypto.isAvailable()) {
            throw new RuntimeException("Facebook Conceal Library Error");
        }

        byte[] cipherText = null;
        try {
            cipherText = crypto.encrypt(plainText.getBytes(), Entity.create(HTApplication.getAppContext().getEntityKey() + entityKey));
            // DEFAULT wraps the output into lines, and decrypt decodes with the same flag.
            return Base64.encodeToString(cipherText, Base64.DEFAULT);
        } catch (Exception ignored) {
            throw new RuntimeException("Facebook Conceal Library Error");
        }
    }
}
