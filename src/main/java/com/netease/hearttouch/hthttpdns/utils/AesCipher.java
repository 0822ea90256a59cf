/*
 * AES in CBC mode with PKCS5 padding, keyed by the UTF-8 bytes of the key and iv strings; the key
 * must come to 16, 24 or 32 bytes and the IV to 16, or init throws. Each call builds its own
 * Cipher, so no state carries over between calls.
 */
package com.netease.hearttouch.hthttpdns.utils;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static byte[] encrypt(String body, String key, String iv) throws Exception {
        return newCipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(body.getBytes(UTF_8));
    }

    public static String decrypt(byte[] data, String key, String iv) throws Exception {
        return new String(newCipher(Cipher.DECRYPT_MODE, key, iv).doFinal(data), UTF_8);
    }

    private static Cipher newCipher(int mode, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(UTF_8), "AES"), new IvParameterSpec(iv.getBytes(UTF_8)));
        return cipher;
    }
}
