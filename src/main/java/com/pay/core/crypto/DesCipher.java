/*
 * Builds a DES key from raw bytes and decrypts a whole byte array in one doFinal call, leaving
 * every JCE exception for the caller to handle.
 */
package com.pay.core.crypto;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public abstract class DesCipher {

    private static Key toDesKey(byte[] keyBytes) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException {
        // DESKeySpec reads the first 8 bytes of keyBytes, ignores any beyond that, and throws
        // InvalidKeyException when fewer than 8 are given.
        DESKeySpec spec = new DESKeySpec(keyBytes);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

        return keyFactory.generateSecret(spec);
    }

    public static byte[] decrypt(byte[] source, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A fresh key and Cipher are made on every call, so no cipher state is shared between
        // threads.
        Key desKey = toDesKey(key);

        Cipher cipher = Cipher.getInstance("");
        cipher.init(Cipher.DECRYPT_MODE, desKey);

        return cipher.doFinal(source);
    }

}
