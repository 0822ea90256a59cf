/*
 * Holds a finished response. The body stays as bytes until getResponseAsString decodes it in the
 * charset the caller names, and an unknown charset name throws UnsupportedEncodingException.
 */
package com.netease.urs.android.http;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * A received response: status, headers and body.
 */
public class HttpResponse {
	private int statusCode;
	private List<Header> headers;
	private byte[] body;

	public HttpResponse(int statusCode, List<Header> headers, byte[] body) {
		this.statusCode = statusCode;
		this.headers = headers;
		this.body = body;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public List<Header> getHeaders() {
		return headers;
	}

	public String getResponseAsString(String charset) throws UnsupportedEncodingException {
		return new String(body, charset);
	}
}
