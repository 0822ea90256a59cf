package com.netease.loginapi.expose.vo;

import com.netease.loginapi.annotation.SerializedKey;

/**
 * A mobile account as the server returns it: the mobile account, its token and the major account.
 */
public class URSAccount {
	@SerializedKey("mobileAccount")
	private String mobileAccount;
	@SerializedKey("token")
	private String token;
	@SerializedKey("majorAccount")
	private String majorAccount;

	public String getMobileAccount() {
		return mobileAccount;
	}

	public String getToken() {
		return token;
	}

	public String getMajorAccount() {
		return majorAccount;
	}
}
