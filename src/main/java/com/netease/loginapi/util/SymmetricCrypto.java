/*
 * Encrypts and decrypts protocol text with AES. The key string's UTF-8 bytes form the AES key, the
 * plaintext is UTF-8, and the cipher bytes travel as lowercase two-digit hex. randomKey makes
 * fresh 16-character keys from SecureRandom. Any failure in either direction becomes a runtime
 * URSException with code 1005.
 */
package com.netease.loginapi.util;

import com.netease.loginapi.expose.URSException;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The protocol's AES: AES/ECB/PKCS5Padding under a 16-character key (its UTF-8 bytes), the
 * cipher text as lowercase hex.
 */
public class SymmetricCrypto {
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
	private static final String KEY_CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

	public static String randomKey() {
		SecureRandom random = new SecureRandom();
		StringBuilder key = new StringBuilder();
		for (int i = 0; i < 16; i++) {
			key.append(KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length())));
		}
		return key.toString();
	}

	public static String encrypt(String text, String key) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			// The key must encode to 16, 24 or 32 bytes, or init throws and encrypt reports 1005.
			// randomKey's 16 ASCII characters give 16 bytes.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
			return toHex(cipher.doFinal(text.getBytes("UTF-8")));
		} catch (Exception e) {
			throw URSException.ofRuntime(1005, "encrypt failed: " + e);
		}
	}

	public static String decrypt(String hex, String key) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
			return new String(cipher.doFinal(fromHex(hex)), "UTF-8");
		} catch (Exception e) {
			throw URSException.ofRuntime(1005, "decrypt failed: " + e);
		}
	}

	private static String toHex(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			// Masking with 0xff maps a negative byte into 0..255, so -1 prints as "ff".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	private static byte[] fromHex(String hex) {
		// Two hex digits make one byte. The integer division drops an odd trailing digit, and a
		// non-hex pair throws NumberFormatException, which decrypt reports as 1005.
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return data;
	}
}
