/*
 * Collects params in insertion order, joins them with "&" through HttpUtils.join, and encrypts the
 * joined text with CryptoUtil.
 */
package com.netease.loginapi.util;

import com.netease.urs.android.http.utils.HttpUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a query-form text and encrypts it.
 */
public class ParamEncoder {
	/**
	 * The LinkedHashMap keeps put order in the joined text. Putting an existing key again replaces
	 * its value in its first position.
	 */
	private final Map<String, Object> params = new LinkedHashMap<String, Object>();

	public ParamEncoder put(String key, Object value) {
		params.put(key, value);
		return this;
	}

	public String encrypt(String key) {
		return CryptoUtil.encrypt(HttpUtils.join("&", params), key);
	}
}
