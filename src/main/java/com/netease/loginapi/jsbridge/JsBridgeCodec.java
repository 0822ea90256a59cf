package com.netease.loginapi.jsbridge;

import android.util.Base64;

/**
 * The payload of a dispatch URL: URL-safe Base64 of the call's JSON.
 */
public class JsBridgeCodec {
	public static byte[] decode(String payload) {
		return Base64.decode(payload, Base64.URL_SAFE | Base64.NO_WRAP);
	}
}
