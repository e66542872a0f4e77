// Stand-in for Conceal (com.facebook.conceal:conceal), written from the app's callers: AES-GCM with javax.crypto instead of native code.
package com.facebook.crypto;

import com.facebook.crypto.exception.CryptoInitializationException;
import com.facebook.crypto.exception.KeyChainException;
import com.facebook.crypto.keychain.KeyChain;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM with the key chain's key and the entity name as associated data. Output: 12-byte IV,
 * then ciphertext and 16-byte tag. A wrong key or entity, or altered data, fails with IOException.
 */
public class Crypto {
    private static final SecureRandom RANDOM = new SecureRandom();
    private final KeyChain keyChain;
    private final CryptoConfig config;

    public Crypto(KeyChain keyChain, CryptoConfig config) {
        this.keyChain = keyChain;
        this.config = config;
    }

    public boolean isAvailable() {
        return true;
    }

    public byte[] encrypt(byte[] plainTextBytes, Entity entity)
            throws KeyChainException, CryptoInitializationException, IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(config.ivLength + plainTextBytes.length + config.tagLength);
        try (OutputStream os = getCipherOutputStream(out, entity)) {
            os.write(plainTextBytes);
        }
        return out.toByteArray();
    }

    public byte[] decrypt(byte[] cipherTextBytes, Entity entity)
            throws KeyChainException, CryptoInitializationException, IOException {
        if (cipherTextBytes.length < config.ivLength + config.tagLength) throw new IOException("Cipher text too short");
        Cipher cipher = cipher(Cipher.DECRYPT_MODE, cipherTextBytes, entity);
        try {
            return cipher.doFinal(cipherTextBytes, config.ivLength, cipherTextBytes.length - config.ivLength);
        } catch (GeneralSecurityException e) {
            throw new IOException("Decryption failed", e);
        }
    }

    /** Writes the IV at once; closing the stream writes the tag. */
    public OutputStream getCipherOutputStream(OutputStream cipherStream, Entity entity)
            throws IOException, CryptoInitializationException, KeyChainException {
        byte[] iv = new byte[config.ivLength];
        RANDOM.nextBytes(iv);
        Cipher cipher = cipher(Cipher.ENCRYPT_MODE, iv, entity);
        cipherStream.write(iv);
        return new CipherOutputStream(cipherStream, cipher);
    }

    /** A cipher for the entity, with the IV taken from the first bytes of ivSource. */
    private Cipher cipher(int mode, byte[] ivSource, Entity entity) throws KeyChainException, CryptoInitializationException {
        byte[] key = keyChain.getCipherKey();
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(config.tagLength * 8, ivSource, 0, config.ivLength));
            cipher.updateAAD(entity.getBytes());
            return cipher;
        } catch (GeneralSecurityException e) {
            throw new CryptoInitializationException(e);
        }
    }
}
