package com.netease.pushservice.message;

import android.util.Base64;

/**
 * Byte encoding of the stored values and file names (URL-safe Base64, so it fits in a file name).
 */
public class ByteCodec {

	private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, FLAGS);
	}

	public static byte[] decode(String str) {
		try {
			return Base64.decode(str, FLAGS);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
