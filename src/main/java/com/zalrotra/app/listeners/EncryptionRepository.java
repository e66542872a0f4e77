/*
 * Two-way string conversion: encrypt and decrypt each take the text and an entity key.
 */
package com.zalrotra.app.listeners;

public interface EncryptionRepository {

    String encrypt(String plainText, String entityKey);

    String decrypt(String cipherText, String entityKey);
}
