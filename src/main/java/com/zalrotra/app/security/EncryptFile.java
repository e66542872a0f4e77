/*
 * Encrypts a file in three passes, each writing a temporary file in image temp storage. First the
 * raw bytes are Base64-encoded without line breaks. Then that text is encrypted with Conceal,
 * using a 256-bit key kept in shared preferences and an entity made from the app's entity key plus
 * the caller's suffix. Finally the ciphertext is Base64-encoded with default line wrapping into
 * the destination. Each helper copies its input in 1 KB chunks and closes its streams in nested
 * finally blocks. Errors are printed, not rethrown, so callers get no failure signal.
 */
package com.zalrotra.app.security;

import android.content.Context;
import android.util.Base64;
import android.util.Base64OutputStream;

import com.facebook.android.crypto.keychain.AndroidConceal;
import com.facebook.android.crypto.keychain.SharedPrefsBackedKeyChain;
import com.facebook.crypto.Crypto;
import com.facebook.crypto.CryptoConfig;
import com.facebook.crypto.Entity;
import com.facebook.crypto.exception.CryptoInitializationException;
import com.facebook.crypto.exception.KeyChainException;
import com.facebook.crypto.keychain.KeyChain;
import com.zalrotra.app.HTApplication;
import com.zalrotra.app.utils.HTUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Encryption implementation using Facebook/Conceal AES
 */
public class EncryptFile {


    public static void encrypt(Context context, File srcFile, File destFile, boolean removeRaw, String fileSuffix) {
        KeyChain keyChain = new SharedPrefsBackedKeyChain(context, CryptoConfig.KEY_256);
        Crypto crypto = AndroidConceal.get().createDefaultCrypto(keyChain);

        // Check for whether the crypto functionality is available
        if (!crypto.isAvailable()) {
            // When crypto is unavailable the method returns silently, leaving the destination
            // untouched and the source in place.
            return;
        }

        try {

            if (destFile.exists()) {
                destFile.delete();
            }

            // Temporary names are the source file's name with a fixed prefix, so each pass has its
            // own file.
            File baseDefaultFile = new File(HTUtils.getImageTempStoragePath("base64_no_wrap" + srcFile.getName()));
            File encryptedFile = new File(HTUtils.getImageTempStoragePath("crypto" + srcFile.getName()));
            encryptBase64_default(srcFile, baseDefaultFile);
            encryptCrypto(baseDefaultFile, encryptedFile, crypto, fileSuffix);
            encryptBaseDefault(encryptedFile, destFile);

            // The intermediates are deleted only together with the source, and only when removeRaw
            // is set and the source exists and can be written. Otherwise both temporary files stay
            // on disk.
            if (removeRaw) {
                if (srcFile.exists() && srcFile.canWrite()) {
                    srcFile.delete();
                    encryptedFile.delete();
                    baseDefaultFile.delete();
                }
            }

        } catch (Exception e) {
            // An exception in any pass stops the rest, so the destination may be missing or only
            // partly written.
            e.printStackTrace();
        }

    }


    public static void encryptBase64_default(File src, File dest) throws IOException {
        FileInputStream fis = new FileInputStream(src);
        try {
            FileOutputStream fos = new FileOutputStream(dest);
            try {
                // Base64OutputStream holds back an incomplete 3-byte group. Closing it here writes
                // the last characters and padding before the file stream is closed.
                Base64OutputStream os = new Base64OutputStream(fos, Base64.NO_WRAP);
                byte[] buffer = new byte[1024];
                int length;
                while ((length = fis.read(buffer)) != -1) {
                    os.write(buffer, 0, length);
                }
                os.close();
            } finally {
                fos.close();
            }
        } finally {
            fis.close();
        }
    }


    public static void encryptBaseDefault(File src, File dest) throws IOException {
        FileInputStream fis = new FileInputStream(src);
        try {
            FileOutputStream fos = new FileOutputStream(dest);
            try {
                // Base64.DEFAULT adds line breaks to the output, unlike the NO_WRAP pass, and
                // decoding must accept them.
                Base64OutputStream os = new Base64OutputStream(fos, Base64.DEFAULT);
                byte[] buffer = new byte[1024];
                int length;
                while ((length = fis.read(buffer)) != -1) {
                    os.write(buffer, 0, length);
                }
                os.close();
            } finally {
                fos.close();
            }
        } finally {
            fis.close();
        }
    }

    /**
     * The entity passed into the cipher stream must be rebuilt with the same suffix to decrypt the
     * output.
     */
    public static void encryptCrypto(File src, File dest, Crypto crypto, String suffix) throws CryptoInitializationException, KeyChainException, IOException {
        FileInputStream fis = new FileInputStream(src);
        try {
            FileOutputStream fos = new FileOutputStream(dest);
            try {
                OutputStream os = crypto.getCipherOutputStream(
                        fos,
                        Entity.create(HTApplication.getAppContext().getEntityKey() + suffix));

                byte[] buffer = new byte[1024];
                int length;
                while ((length = fis.read(buffer)) != -1) {
                    os.write(buffer, 0, length);
                }
                // The cipher stream must be closed to write its final data. Without this, the
                // encrypted file is incomplete.
                os.close();
            } finally {
                fos.close();
            }
        } finally {
            fis.close();
        }
    }
}
