/*
 * Runs one request synchronously. It encodes the parameters with HttpUtils, then appends them to
 * the URL for GET or writes them as a fixed-length body for POST. It collects the status, every
 * header value and the body into an HttpResponse. The connection is disconnected on the way out,
 * including when an IOException propagates.
 */
package com.netease.urs.android.http;

import com.netease.urs.android.http.utils.HttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sends a request over HttpURLConnection, the fields form-encoded in UTF-8, and reads the whole
 * response, whatever its status.
 */
public class HttpClient {
	private static final int CONNECT_TIMEOUT = 20000;
	private static final int READ_TIMEOUT = 60000;

	public HttpResponse execute(HttpRequest request) throws IOException {
		String form = HttpUtils.encodeForm(request.getParams());
		URL url = request.getURL();
		if (request.getMethod() == HttpMethod.GET && form.length() > 0) {
			// Joins with & when the URL already has a query: a.com/x?a=1 with form b=2 becomes
			// a.com/x?a=1&b=2.
			url = new URL(url.toString() + (url.getQuery() == null ? "?" : "&") + form);
		}
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setRequestMethod(request.getMethod().name());
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setUseCaches(false);
			conn.setRequestProperty("yd-version", "2.1.3.2");
			if (request.getMethod() == HttpMethod.POST) {
				byte[] body = form.getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				// Fixed-length streaming sends the known body size as Content-Length rather than
				// buffering the body in the connection.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int status = conn.getResponseCode();
			List<Header> headers = new ArrayList<Header>();
			for (Map.Entry<String, List<String>> field : conn.getHeaderFields().entrySet()) {
				// The status line comes under a null key and is skipped. A field with several
				// values becomes several headers.
				if (field.getKey() != null) {
					for (String value : field.getValue()) {
						headers.add(new Header(field.getKey(), value));
					}
				}
			}
			// For status 400 and above the body is read from the error stream. If that stream is
			// null, the body is empty.
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					content.write(buffer, 0, n);
				}
				in.close();
			}
			return new HttpResponse(status, headers, content.toByteArray());
		} finally {
			conn.disconnect();
		}
	}
}
