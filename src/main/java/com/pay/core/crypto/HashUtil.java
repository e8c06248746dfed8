/*
 * Hashes a string and returns the digest as lowercase hex, two digits per byte.
 */
package com.pay.core.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class HashUtil {

    public static String digest(String input) throws NoSuchAlgorithmException {
        MessageDigest messegeDigest = MessageDigest.getInstance("");

        char[] chars = input.toCharArray();
        byte[] raw = new byte[chars.length];
        for (int i = 0; i < chars.length; i++) {
            // Each char keeps only its low 8 bits: U+00E9 becomes 0xE9, U+4E2D becomes 0x2D.
            raw[i] = (byte) chars[i];
        }

        byte[] results = messegeDigest.digest(raw);

        StringBuffer signBuffer = new StringBuffer();
        for (int i = 0; i < results.length; i++) {
            int v = results[i] & 0xff;
            // Pads, so byte 0x0A becomes "0a" and the output is always twice the digest length.
            if (v < 16) {
                signBuffer.append("0");
            }
            signBuffer.append(Integer.toHexString(v));
        }

        return signBuffer.toString();
    }

}
