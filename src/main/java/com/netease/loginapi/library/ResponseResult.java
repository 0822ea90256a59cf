package com.netease.loginapi.library;

import com.netease.urs.android.http.Header;

import java.util.List;

/**
 * A reply as the reader fills it: result code, message, headers and the body text. Its value for
 * the caller is its result object when it provides one, else itself.
 */
public abstract class ResponseResult implements ValueGetter {
	private transient int code;
	private transient String resultMessage;
	private transient List<Header> responseHeaders;
	private transient String resultText;

	public void setCode(int code) {
		this.code = code;
	}

	public int getResultCode() {
		return code;
	}

	public void setMessage(String message) {
		this.resultMessage = message;
	}

	public String getMessage() {
		return resultMessage;
	}

	public void setHeaders(List<Header> headers) {
		this.responseHeaders = headers;
	}

	/**
	 * The first header of this name; as in HTTP, the case of the name does not matter.
	 */
	public Header getHeader(String key) {
		if (responseHeaders != null) {
			for (Header header : responseHeaders) {
				if (header.getName().equalsIgnoreCase(key)) {
					return header;
				}
			}
		}
		return null;
	}

	public void setResultText(String text) {
		this.resultText = text;
	}

	public String getResultText() {
		return resultText;
	}

	public String getResultJson() {
		return getResultText();
	}

	public void onParsed() {
	}

	@Override
	public Object getValue(boolean refresh) {
		return this instanceof ResultObjectProvider ? ((ResultObjectProvider) this).getResultObject(refresh) : this;
	}
}
