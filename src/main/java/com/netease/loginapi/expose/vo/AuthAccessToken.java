package com.netease.loginapi.expose.vo;

/**
 * A third-party access token to exchange for a URS token, with the object it came from.
 */
public class AuthAccessToken {
	private String accessToken;
	private String openId;
	private Object oauthTokenObject;

	public AuthAccessToken(String accessToken, String openId, Object oauthTokenObject) {
		this.accessToken = accessToken;
		this.openId = openId;
		this.oauthTokenObject = oauthTokenObject;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getOpenId() {
		return openId;
	}

	public Object getOauthTokenObject() {
		return oauthTokenObject;
	}
}
