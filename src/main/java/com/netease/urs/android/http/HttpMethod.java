/*
 * The two methods HttpClient supports; each constant's name is sent as the request method.
 */
package com.netease.urs.android.http;

public enum HttpMethod {
	GET, POST
}
