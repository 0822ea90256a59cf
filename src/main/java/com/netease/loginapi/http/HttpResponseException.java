package com.netease.loginapi.http;

import java.io.IOException;

/**
 * An HTTP error status with the error body.
 */
class HttpResponseException extends IOException {
	HttpResponseException(int statusCode, String body) {
		super("HTTP " + statusCode + ": " + body);
	}
}
