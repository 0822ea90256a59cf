package com.netease.loginapi.expose;

import com.netease.loginapi.annotation.SerializedKey;
import com.netease.loginapi.util.Commons;

/**
 * The URS account and token that a third-party token was exchanged for, with that token's object.
 */
public class OauthToken implements Verifiable {
	@SerializedKey("username")
	private String username;
	@SerializedKey("token")
	private String token;
	private transient Object oauthTokenObject;

	public String getUsername() {
		return username;
	}

	public String getToken() {
		return token;
	}

	public Object getOauthTokenObject() {
		return oauthTokenObject;
	}

	public void setOauthTokenObject(Object oauthTokenObject) {
		this.oauthTokenObject = oauthTokenObject;
	}

	@Override
	public boolean vertify() {
		return Commons.notEmpty(username, token);
	}
}
