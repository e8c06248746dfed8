/*
 * Wraps Base64 decoding, DES decryption and hex hashing, turning failures in decryption and
 * hashing into a RuntimeException that keeps the cause.
 */
package com.pay.core.crypto;

import android.util.Base64;

public final class CryptoUtil {

    private static final byte[] EMPTY_BYTES = new byte[]{};

    /**
     * Both ciphertext and key arrive Base64-encoded; the plaintext bytes are decoded with the
     * given charset.
     */
    public static final String decryptString(String input, String key, String charset) {
        try {
            return new String(
                    DesCipher.decrypt(base64Decode(input), base64Decode(key)), charset);
        } catch (Exception e) {
            throw new RuntimeException("", e);
        }
    }

    public static final byte[] base64Decode(String input) {
        return Base64.decode(input, Base64.DEFAULT);
    }

    public static final String hashString(String input) {
        try {
            return HashUtil.digest(input);
        } catch (Exception e) {
            throw new RuntimeException("", e);
        }
    }

}
