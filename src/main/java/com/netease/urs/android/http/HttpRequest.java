package com.netease.urs.android.http;

import java.net.URL;
import java.util.List;

/**
 * A request: method, URL and form fields (sent in the URL for GET, as the body for POST).
 */
public class HttpRequest {
	private HttpMethod method;
	private URL url;
	private List<NameValuePair> params;

	public HttpRequest(HttpMethod method, URL url, List<NameValuePair> params) {
		this.method = method;
		this.url = url;
		this.params = params;
	}

	public HttpMethod getMethod() {
		return method;
	}

	public URL getURL() {
		return url;
	}

	public void setURL(URL url) {
		this.url = url;
	}

	public List<NameValuePair> getParams() {
		return params;
	}
}
