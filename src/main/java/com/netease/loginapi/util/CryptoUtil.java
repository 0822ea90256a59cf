package com.netease.loginapi.util;

/**
 * The cipher of request params and replies: the same as SymmetricCrypto's.
 */
public class CryptoUtil {
	public static String encrypt(String text, String key) {
		return SymmetricCrypto.encrypt(text, key);
	}

	public static String decrypt(String text, String key) {
		return SymmetricCrypto.decrypt(text, key);
	}
}
