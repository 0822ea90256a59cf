/*
 * Holds the common fields of a parsed HTTP reply. The result code and message come from the
 * "result" and "msg" keys named by SerializedKey. The raw headers are set separately through
 * setHeaders. onParsed does nothing here and is left for subclasses to override.
 */
package com.netease.loginapi.library;

import android.text.TextUtils;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.annotation.SerializedKey;
import com.netease.loginapi.util.CryptoUtil;
import com.netease.urs.android.http.Header;

import java.util.List;

/**
 * @Detail 基础http返回
 *
 */
public class BaseResponse extends ResponseResult {

	@SerializedKey("result")
	protected int resultCode;
	@SerializedKey("msg")
	protected String message;
	private transient List<Header> headers;

	public List<Header> getHeaders() {
		return headers;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	@Override
	public void setCode(int code) {
		setResultCode(code);
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setHeaders(List<Header> headers) {
		this.headers = headers;
	}

	public int getResultCode() {
		return resultCode;
	}

	public Header getHeader(String key) {
		// Names must match exactly, including case, and the first match wins. Returns null when
		// there is no match or no headers were set.
		if (headers != null) {
			for (Header header : headers) {
				if (header.getName().equals(key)) {
					return header;
				}
			}
		}
		return null;
	}

	public String getMessage() {
		return message;
	}

	public void onParsed() {

	}

	public String getDecryptedMessage() {

		// A null or empty message is returned unchanged; any other message is decrypted with
		// NEConfig's key.
		return TextUtils.isEmpty(getMessage()) ? getMessage() : CryptoUtil
				.decrypt(getMessage(), NEConfig.getKey());
	}

}
