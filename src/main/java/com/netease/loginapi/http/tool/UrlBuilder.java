package com.netease.loginapi.http.tool;

/**
 * The URS server's URL of a path. The base is the system property urs.base, by default the
 * SDK's own server.
 */
public class UrlBuilder {
	public static final String DEFAULT_BASE = "https://api.login.example";

	public static String build(String path) {
		return System.getProperty("urs.base", DEFAULT_BASE) + path;
	}
}
