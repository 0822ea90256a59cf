package com.netease.loginapi.expose.vo;

import com.netease.loginapi.annotation.SerializedKey;

/**
 * The account and token a shared-login ticket was exchanged for.
 */
public class SSOToken {
	@SerializedKey("username")
	private String username;
	@SerializedKey("token")
	private String token;

	public String getUsername() {
		return username;
	}

	public String getToken() {
		return token;
	}
}
