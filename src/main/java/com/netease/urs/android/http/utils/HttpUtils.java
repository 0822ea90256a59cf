/*
 * Builds URL-encoded key=value text. join works on any map with a chosen separator; encodeForm
 * works on a list of pairs joined by &, as HttpClient sends them.
 */
package com.netease.urs.android.http.utils;

import com.netease.urs.android.http.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class HttpUtils {

	/**
	 * Joins the entries as key=value with sep between them, each key and value URL-encoded (UTF-8);
	 * a null value is joined as empty.
	 */
	public static String join(String sep, Map<?, ?> map) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<?, ?> entry : map.entrySet()) {
				// The separator goes only between entries, so an empty map gives an empty string.
				if (sb.length() > 0) {
					sb.append(sep);
				}
				sb.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : String.valueOf(entry.getValue()), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	/**
	 * application/x-www-form-urlencoded, UTF-8.
	 */
	public static String encodeForm(List<NameValuePair> params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		// A null list gives an empty form. A null value is encoded as empty, so a field with no
		// value gives "name=".
		if (params != null) {
			for (NameValuePair pair : params) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// URLEncoder turns a space into + and reserved characters into %XX: "a b&c"
				// becomes a+b%26c.
				sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}
}
