/*
 * Holds the three renewed values, which the constructor sets and nothing changes afterwards.
 */
package com.netease.loginapi.expose.vo;

/**
 * A renewed sdk id, key and token.
 */
public class NewToken {
	private String id;
	private String key;
	private String token;

	public NewToken(String id, String key, String token) {
		this.id = id;
		this.key = key;
		this.token = token;
	}

	public String getId() {
		return id;
	}

	public String getKey() {
		return key;
	}

	public String getToken() {
		return token;
	}
}
