package com.netease.loginapi.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Small helpers of the SDK.
 */
public class Commons {

	/**
	 * True when every value is non-null and, for text, non-empty.
	 */
	public static boolean notEmpty(Object... values) {
		if (values == null) {
			return false;
		}
		for (Object value : values) {
			if (value == null || (value instanceof CharSequence && TextUtils.isEmpty((CharSequence) value))) {
				return false;
			}
		}
		return true;
	}

	public static boolean inArray(Object value, Object[] array) {
		if (array != null) {
			for (Object item : array) {
				if (item == null ? value == null : item.equals(value)) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean inArray(int value, int[] array) {
		if (array != null) {
			for (int item : array) {
				if (item == value) {
					return true;
				}
			}
		}
		return false;
	}

	public static int indexInArray(String[] array, String value) {
		for (int i = 0; array != null && i < array.length; i++) {
			if (array[i].equals(value)) {
				return i;
			}
		}
		return -1;
	}

	public static boolean asBool(String value, boolean fallback) {
		return TextUtils.isEmpty(value) ? fallback : Boolean.parseBoolean(value.trim());
	}

	public static int asInt(String value, int fallback) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return fallback;
		}
	}

	/**
	 * The address the URL's host resolves to, or null.
	 */
	public static String getHostIP(URL url) {
		try {
			return InetAddress.getByName(url.getHost()).getHostAddress();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Drops the line breaks and spaces, such as those of Base64 text.
	 */
	public static String delHiddenStr(String value) {
		return value == null ? null : value.replaceAll("\\s", "");
	}

	/**
	 * The fields of a query-form text (a=1&b=2), values URL-decoded; empty for null text.
	 */
	public static Map<String, String> parseURLQueryParam(String query) {
		Map<String, String> result = new HashMap<String, String>();
		if (TextUtils.isEmpty(query)) {
			return result;
		}
		for (String pair : query.trim().split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				try {
					result.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					result.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		}
		return result;
	}

	/**
	 * An 11-digit mainland mobile number.
	 */
	public static boolean vertifyMobileNumber(String mobile) {
		return mobile != null && mobile.matches("1\\d{10}");
	}
}
