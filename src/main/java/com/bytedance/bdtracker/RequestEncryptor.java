/*
 * Encrypts an AdStore's body in place with AES in CBC mode, using the caller's key and a fixed IV,
 * then sets its method to 1 and returns the same store.
 */
package com.bytedance.bdtracker;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Codes a request body the way MediavAdRequest.parse decodes the answer: AES/CBC without padding,
 * IV "7876348472611109", the plain text filled up with spaces to whole blocks.
 */
public final class RequestEncryptor {
    public static AdStore encrypt(AdStore store, byte[] key) throws Exception {
        byte[] plain = store.getBody();
        // At least one padding byte is always added: a 20-byte body becomes 32 bytes, and an exact
        // 16 also becomes 32, never 16.
        int size = (plain.length / 16 + 1) * 16;
        byte[] padded = new byte[size];
        System.arraycopy(plain, 0, padded, 0, plain.length);
        for (int i = plain.length; i < size; i++) {
            padded[i] = ' ';
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        // The key must be 16, 24 or 32 bytes long, or init throws and the exception reaches the
        // caller with the store unchanged.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec("7876348472611109".getBytes()));
        store.setBody(cipher.doFinal(padded));
        store.method = 1;
        return store;
    }
}
